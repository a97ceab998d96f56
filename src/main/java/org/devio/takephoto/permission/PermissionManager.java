/*
 * Decides, from the name of a TakePhoto method, which runtime permissions the call needs, requests
 * the missing ones and reports WAIT. It then maps the user's answer to a TPermissionType and
 * either replays the held call or reports failure. The order is checkPermission, then
 * onRequestPermissionsResult with the host's callback data, then handlePermissionsResult with that
 * type and the InvokeParam saved when the call was held. The class keeps no state; the caller
 * holds the InvokeParam between these steps.
 */
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.helpers.Constants;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

/**
 * 权限管理: picking needs storage, shooting needs the camera and storage. A missing permission is
 * requested (request code Constants.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE) and the call waits.
 */
public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED
    }

    /**
     * Both picking and shooting need this storage pair.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The permissions the TakePhoto method needs; those missing are requested, and WAIT returned.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        List<String> needed = new ArrayList<>();
        // onPickFromCapture needs camera, read and write; onPickMultiple and
        // onPickMultipleFullFunction need read and write; any other method returns NOT_NEED
        // without a check.
        if ("onPickFromCapture".equals(name)) {
            needed.add(Manifest.permission.CAMERA);
        } else if (!"onPickMultiple".equals(name) && !"onPickMultipleFullFunction".equals(name)) {
            return TPermissionType.NOT_NEED;
        }
        for (String permission : STORAGE) {
            needed.add(permission);
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            // Only missing permissions are requested: with camera and read granted but write not,
            // only write is asked for.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        String[] request = missing.toArray(new String[0]);
        if (contextWrap.getFragment() != null) {
            // Asking through the fragment routes the answer to the fragment's own
            // onRequestPermissionsResult.
            contextWrap.getFragment().requestPermissions(request, Constants.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            ActivityCompat.requestPermissions(activity, request, Constants.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
        }
        return TPermissionType.WAIT;
    }

    /**
     * The answer to this manager's own request; any other request code, or a request interrupted
     * (no answers), gives WAIT (nothing to do).
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != Constants.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE || permissions == null || grantResults == null
                || grantResults.length == 0) {
            return TPermissionType.WAIT;
        }
        boolean cameraDenied = false;
        boolean storageDenied = false;
        // Stops at the shorter of the two arrays.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Any denial other than the camera counts as a storage denial.
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    cameraDenied = true;
                } else {
                    storageDenied = true;
                }
            }
        }
        // Camera granted and read denied gives ONLY_STORAGE_DENIED; camera and write both denied
        // gives DENIED.
        if (cameraDenied && storageDenied) {
            return TPermissionType.DENIED;
        } else if (cameraDenied) {
            return TPermissionType.ONLY_CAMERA_DENIED;
        } else if (storageDenied) {
            return TPermissionType.ONLY_STORAGE_DENIED;
        }
        return TPermissionType.GRANTED;
    }

    /**
     * Granted: the waiting call is made again. Denied: the user is told, and the listener gets takeFail.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        String msg;
        switch (type) {
            case GRANTED:
                if (invokeParam != null) {
                    try {
                        // The call is replayed on the proxy, not on the real TakePhoto, so it
                        // passes through the invocation handler and its listener again before
                        // reaching the delegate.
                        invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed replay, including an exception thrown by the method itself,
                        // reports takeFail with an empty result.
                        listener.takeFail(TResult.of(new ArrayList<TImage>()), "调用失败");
                    }
                }
                return;
            case DENIED:
                msg = "没有相机和存储权限";
                break;
            case ONLY_CAMERA_DENIED:
                msg = "没有相机权限";
                break;
            case ONLY_STORAGE_DENIED:
                msg = "没有存储权限";
                break;
            // WAIT and NOT_NEED do nothing.
            default:
                return;
        }
        if (activity != null) {
            ToastUtil.showToast(activity, msg);
        }
        // The listener must be non-null here; the result holds no images, so its getImage returns
        // null.
        listener.takeFail(TResult.of(new ArrayList<TImage>()), msg);
    }
}
