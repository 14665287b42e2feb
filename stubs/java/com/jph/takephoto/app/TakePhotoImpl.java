/* Stand-in for the photo-picking library's TakePhotoImpl (no registry serves it): hands off to Android's image picker and camera, returns file paths. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks go to the system picker (ACTION_PICK, falling back to ACTION_GET_CONTENT) or the camera
 * (ACTION_IMAGE_CAPTURE into a file under the cache dir, shared through the FileProvider with
 * authority "&lt;packageName&gt;.fileprovider" when the manifest declares it). The returned image
 * (a file:// Uri, a content:// Uri copied into the cache, the capture file, or the camera's
 * thumbnail) becomes a TResult of one TImage with real paths. When an output file was given, the
 * image is copied there and that copy is the original path.
 * Crop options are accepted but no crop screen exists: the aspect is ignored and the image is
 * returned whole. Compression runs synchronously on the main thread, so no progress dialog is shown.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 0x3101;
    private static final int REQUEST_CAPTURE = 0x3102;
    private static final String DIR = "takephoto";
    private static final String KEY_CAPTURE = "takephoto.captureFile";
    private static final String KEY_OUT = "takephoto.outFile";
    private static final String KEY_CROP = "takephoto.cropOptions";
    private static final String KEY_COMPRESS = "takephoto.compressConfig";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outFile;
    private CropOptions cropOptions;
    private File captureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        String capture = savedInstanceState.getString(KEY_CAPTURE);
        captureFile = capture != null ? new File(capture) : null;
        outFile = savedInstanceState.getParcelable(KEY_OUT);
        cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CAPTURE, captureFile != null ? captureFile.getPath() : null);
        outState.putParcelable(KEY_OUT, outFile);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        pickFromGallery(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outFile, CropOptions options) {
        pickFromGallery(outFile, options);
    }

    @Override
    public void onPickFromCapture(Uri outFile) {
        pickFromCapture(outFile, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outFile, CropOptions options) {
        pickFromCapture(outFile, options);
    }

    private void pickFromGallery(Uri outFile, CropOptions options) {
        this.outFile = outFile;
        this.cropOptions = options;
        this.captureFile = null;
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            contextWrap.startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                contextWrap.startActivityForResult(content, REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                listener.takeFail(TResult.empty(), "No image picker is available");
            }
        }
    }

    private void pickFromCapture(Uri outFile, CropOptions options) {
        this.outFile = outFile;
        this.cropOptions = options;
        Context context = contextWrap.getActivity();
        captureFile = new File(cacheDir(context), "capture_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = shareableUri(context, captureFile);
        if (output != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            contextWrap.startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.empty(), "No camera app is available");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Context context = contextWrap.getActivity();
        try {
            File picked = requestCode == REQUEST_PICK ? pickedFile(context, data) : capturedFile(context, data);
            if (picked == null) {
                listener.takeFail(TResult.empty(), "No image was returned");
                return;
            }
            File original = copyToOutFile(picked);
            String compressPath = compressConfig != null ? compress(context, original, compressConfig.getLubanOptions()) : null;
            listener.takeSuccess(TResult.of(new TImage(original.getPath(), compressPath)));
        } catch (IOException e) {
            listener.takeFail(TResult.empty(), "Could not read the image: " + e.getMessage());
        }
    }

    /** The picker's Uri as a local file; content Uris are copied into the cache. */
    private File pickedFile(Context context, Intent data) throws IOException {
        if (data == null || data.getData() == null) {
            return null;
        }
        return localFile(context, data.getData());
    }

    /** A Uri the camera returned, else the capture file, else the camera's thumbnail. */
    private File capturedFile(Context context, Intent data) throws IOException {
        if (data != null && data.getData() != null) {
            return localFile(context, data.getData());
        }
        if (captureFile != null && captureFile.length() > 0) {
            return captureFile;
        }
        if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            File file = new File(cacheDir(context), "capture_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file;
        }
        return null;
    }

    private File localFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new IOException("no such file: " + file);
            }
            return file;
        }
        if ("content".equals(uri.getScheme())) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            String type = context.getContentResolver().getType(uri);
            String ext = type != null && type.endsWith("png") ? ".png" : ".jpg";
            File file = new File(cacheDir(context), "pick_" + System.currentTimeMillis() + ext);
            copy(in, file);
            return file;
        }
        throw new IOException("unsupported image address: " + uri);
    }

    /** Copies the image to the caller's output file when one was given; on failure the image stays where it is. */
    private File copyToOutFile(File picked) {
        if (outFile == null || !"file".equals(outFile.getScheme())) {
            return picked;
        }
        File target = new File(outFile.getPath());
        if (target.getAbsolutePath().equals(picked.getAbsolutePath())) {
            return picked;
        }
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            copy(new FileInputStream(picked), target);
            return target;
        } catch (IOException e) {
            return picked;
        }
    }

    /**
     * Returns the original path when the image is within the limits; otherwise scales it down to
     * maxWidth x maxHeight and re-encodes it as JPEG, lowering the quality (then the size) until it
     * fits maxSize, into a new cache file. The original is always kept. Null when the image cannot be decoded (callers fall back to the original).
     */
    private String compress(Context context, File source, LubanOptions options) throws IOException {
        if (options == null) {
            return source.getPath();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int maxWidth = options.getMaxWidth() > 0 ? options.getMaxWidth() : Integer.MAX_VALUE;
        int maxHeight = options.getMaxHeight() > 0 ? options.getMaxHeight() : Integer.MAX_VALUE;
        boolean tooLarge = width > maxWidth || height > maxHeight;
        boolean tooHeavy = options.getMaxSize() > 0 && source.length() > options.getMaxSize();
        if (!tooLarge && !tooHeavy) {
            return source.getPath();
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (width / (decode.inSampleSize * 2) >= maxWidth || height / (decode.inSampleSize * 2) >= maxHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), decode);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream bytes = encode(bitmap, options.getMaxSize());
        while (options.getMaxSize() > 0 && bytes.size() > options.getMaxSize() && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            // Even the lowest quality is too heavy: shrink by a quarter and try again.
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                    Math.max(1, bitmap.getHeight() * 3 / 4), true);
            bitmap.recycle();
            bitmap = smaller;
            bytes = encode(bitmap, options.getMaxSize());
        }
        bitmap.recycle();
        File file = new File(cacheDir(context), "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /** JPEG at quality 90, lowered in steps of 10 (down to 30) while above maxSize bytes. */
    private static ByteArrayOutputStream encode(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        return bytes;
    }

    /** A content Uri from the app's FileProvider when the manifest declares one; a file Uri before Android 7. */
    private static Uri shareableUri(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider != null) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                // The provider's paths do not cover the cache dir.
            }
        }
        return Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : null;
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
