/*
 * Lets a fragment pick or shoot photos through the TakePhoto library. getTakePhoto builds one
 * TakePhotoImpl wrapped in a permission-checking proxy, and the lifecycle overrides hand their
 * callbacks to it before the fragment's own handling. When a permission check answers WAIT, invoke
 * stores the pending pick in invokeParam. onRequestPermissionsResult then passes that pick to
 * PermissionManager once the user has answered. Outcomes arrive at takeSuccess, takeFail and
 * takeCancel.
 */
package com.soldevik.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.soldevik.travel.tools.Logger;

/**
 * AbstractFragment that picks photos: getTakePhoto() returns a TakePhoto bound to this fragment,
 * so pick results and permission answers come back here and are forwarded to it. Subclasses
 * override takeSuccess and call super.
 */
public abstract class AbstractTakePhotoFragment extends AbstractFragment
        implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Null until getTakePhoto first runs; after that the same instance is reused.
     */
    private TakePhoto takePhoto;
    /**
     * The pick held back while a permission is asked for.
     */
    private InvokeParam invokeParam;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Calling getTakePhoto here creates the instance on the first onCreate, so it exists
        // before any activity or permission result can arrive.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the same bundle that AbstractFragment's onSaveState
        // fills afterwards through super.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto whatever its request code, and then also to super.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type =
                PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // invokeParam is the pick that invoke stored on a WAIT answer; it is still null if no pick
        // was waiting.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    /**
     * The TakePhoto of this fragment, created on first use.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The handler is given this fragment as its InvokeListener, so calls on the returned
            // proxy pass through invoke below for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type =
                PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT answer is remembered. On any other answer invokeParam keeps whatever it held
        // before.
        if (type == PermissionManager.TPermissionType.WAIT) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        Logger.i("takeSuccess");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.e("takeFail: " + msg);
        // An empty message shows no toast, but the failure is still logged.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void takeCancel() {
        Logger.i("takeCancel");
    }
}
