/* Stand-in for the photo-picking library's TakePhoto interface (no registry serves it): the members the app and its base classes call. */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Picks an image from the gallery or the camera and reports it as file paths through a
 * {@link TakeResultListener}. The owner forwards its lifecycle calls (onCreate, onSaveInstanceState,
 * onActivityResult) to it.
 */
public interface TakePhoto {

    /** Opens the system image picker. */
    void onPickFromGallery();

    /** Opens the system image picker; the picked image is copied to outFile (the crop itself is not applied). */
    void onPickFromGalleryWithCrop(Uri outFile, CropOptions options);

    /** Opens the camera; the photo is copied to outFile. */
    void onPickFromCapture(Uri outFile);

    /** Opens the camera; the photo is copied to outFile (the crop itself is not applied). */
    void onPickFromCaptureWithCrop(Uri outFile, CropOptions options);

    /** Compression applied to the next results; null turns it off. The dialog flag is accepted and not shown. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Receives the outcome of a pick, on the main thread. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
