/* Stand-in for the photo-picking library's PermissionManager (no registry serves it): runtime permissions for camera picks. */
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides which permissions a TakePhoto call needs and asks for the missing ones.
 * Camera picks need CAMERA; below Android 10 every pick also needs WRITE_EXTERNAL_STORAGE (the
 * callers keep their files on external storage). A permission the manifest does not declare is
 * not asked for: the platform would refuse it anyway, and the camera intent only needs CAMERA
 * when the app declares it.
 */
public class PermissionManager {
    /** Request code of the permission request, also seen by onRequestPermissionsResult. */
    public static final int REQUEST_CODE = 0x3103;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /**
     * NOT_NEED for calls that need no permission, GRANTED when all are held, WAIT after asking
     * for the missing ones (the answer arrives in onRequestPermissionsResult).
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        List<String> needed = new ArrayList<>();
        String name = method.getName();
        if (name.startsWith("onPickFrom")) {
            if (name.startsWith("onPickFromCapture")) {
                needed.add(Manifest.permission.CAMERA);
            }
            if (Build.VERSION.SDK_INT < 29) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        Activity activity = contextWrap.getActivity();
        if (needed.isEmpty() || activity == null) {
            return TPermissionType.NOT_NEED;
        }
        List<String> declared = declaredPermissions(activity);
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (declared.contains(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        String[] request = missing.toArray(new String[missing.size()]);
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().requestPermissions(request, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
        }
        return TPermissionType.WAIT;
    }

    /** Reads the answer to checkPermission's request; NOT_NEED for other request codes. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * GRANTED replays the held call, DENIED reports takeFail; other types change nothing.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED) {
            if (invokeParam == null) {
                return;
            }
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                listener.takeFail(TResult.empty(), "Could not open the picker: " + cause);
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.empty(), "Permission denied: the camera or storage cannot be used");
        }
    }

    private static List<String> declaredPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Own package: always found.
        }
        return new ArrayList<>();
    }
}
