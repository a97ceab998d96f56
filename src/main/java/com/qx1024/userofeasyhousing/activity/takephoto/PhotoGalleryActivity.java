/*
 * Wraps the TakePhoto library in a base activity: it binds a TakePhotoImpl behind the library's
 * permission proxy, passes creation, saved state, activity results and permission replies on to
 * it, and holds picking options set through chained setters. start() applies compression settings
 * and then opens either the multi-picker or the camera. The options and request code are saved to
 * the instance-state bundle and read back in onCreate, so a recreated activity keeps them. Results
 * reach takeSuccess and takeFail, which log them and, when a request code is set, pass them on to
 * the empty code-taking overloads.
 */
package com.qx1024.userofeasyhousing.activity.takephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class PhotoGalleryActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = PhotoGalleryActivity.class.getName();
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private int requestCode = -1;

    /**
     * 是否打开相册（否则调用相机拍照）
     */
    private boolean isGallery = true;
    private int limit = 1; //选择的数量
    private int maxSize = 259715; //默认大小,单位：字节
    private boolean fullFunctionSelect = true; //开启高级
    private boolean ableCamearInGallery = false; //相册中是否显示拍照
    private int sortMode = 121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        // With no saved bundle, the field defaults stand. Otherwise every option, including the
        // request code that getTakePhoto just cleared, is read back.
        restoreModelParma(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * 界面意外结束的保存处理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the getter that does not reset requestCode, so the code saved below is the one
        // currently in use.
        getTakePhotoInstence().onSaveInstanceState(outState);
        saveModelParma(outState);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on without clearing requestCode, so takeSuccess and takeFail still see
        // the code set before start().
        getTakePhotoInstence().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // invokeParam is the call that invoke() stored while the permission was pending; the
        // manager uses it to resume or drop that call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private TakePhoto getTakePhotoInstence() {
        if (takePhoto == null) {
            // The bound proxy sends each TakePhoto call through this activity's invoke() for a
            // permission check before it reaches TakePhotoImpl.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Every call resets the code to -1. onCreate calls this before the saved code is restored,
        // so a code from requestCode() lasts only until the next call.
        requestCode = -1;  //每次都需保证结果是清零的
        return takePhoto;
    }

    private void saveModelParma(Bundle outState) {
        outState.putInt("photo_requestCode", requestCode);
        outState.putBoolean("photo_isGallery", isGallery);
        outState.putInt("photo_limit", limit);
        outState.putInt("photo_maxSize", maxSize);
        outState.putBoolean("photo_fullFunctionSelect", fullFunctionSelect);
        outState.putBoolean("photo_ableCamearInGallery", ableCamearInGallery);
        outState.putInt("photo_sortMode", sortMode);
    }

    private void restoreModelParma(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // These keys are written by saveModelParma; any key missing from the bundle reads as 0
            // or false.
            requestCode = savedInstanceState.getInt("photo_requestCode");
            isGallery = savedInstanceState.getBoolean("photo_isGallery");
            limit = savedInstanceState.getInt("photo_limit");
            maxSize = savedInstanceState.getInt("photo_maxSize");
            fullFunctionSelect = savedInstanceState.getBoolean("photo_fullFunctionSelect");
            ableCamearInGallery = savedInstanceState.getBoolean("photo_ableCamearInGallery");
            sortMode = savedInstanceState.getInt("photo_sortMode");
        }
    }


    /**
     * 设置是否调用相册
     */
    public PhotoGalleryActivity callTakePhoto(boolean isGallery) {
        this.isGallery = isGallery;
        return this;
    }

    public PhotoGalleryActivity limit(int limit) {
        this.limit = limit;
        return this;
    }


    public PhotoGalleryActivity maxSize(int maxSize) {
        // Takes kilobytes and stores bytes; for example, 200 becomes 200000. A value of 0 falls
        // back to the default, and inputs above 2147483 overflow int.
        this.maxSize = maxSize * 1000;
        if (this.maxSize == 0) {
            this.maxSize = 259715;
        }
        return this;
    }

    public PhotoGalleryActivity requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PhotoGalleryActivity setFullFunction(boolean fullFunctionSelect) {
        this.fullFunctionSelect = fullFunctionSelect;
        return this;
    }

    public PhotoGalleryActivity setAbleCamear(boolean ableCamear) {
        this.ableCamearInGallery = ableCamear;
        return this;
    }

    public PhotoGalleryActivity sortMode(int sortMode) {
        this.sortMode = sortMode;
        return this;
    }


    //开始调用
    public void start() {
        // Passes the stored code back in, so unlike the no-argument getter this keeps requestCode
        // instead of clearing it.
        TakePhoto takePhoto = getTakePhoto(requestCode);
        CompressConfig config = configCompress(takePhoto);//压缩配置
        if (isGallery) {
            if (fullFunctionSelect) {
                // The full picker receives the limit, the camera-in-gallery flag, the compression
                // config, the sort mode and the request code. The simple picker below takes only
                // the limit.
                takePhoto.onPickMultipleFullFunction(limit, ableCamearInGallery, config, sortMode, requestCode, "/sdcard/easyhousingforuser");
            } else {
                takePhoto.onPickMultiple(limit);
            }
        } else {
            File dest = new File(Environment.getExternalStorageDirectory(), "easyhousingforuser/picau/");
            // A timestamp in the name gives each capture its own file, and the parent folder is
            // created first so the camera has a place to write.
            File camerFile = new File(dest, "temp" + System.currentTimeMillis() + ".jpg");
            if (!camerFile.getParentFile().exists()) {
                camerFile.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(camerFile);
            //进入相机
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    /**
     * 压缩设置
     */
    private CompressConfig configCompress(TakePhoto takePhoto) {
        CompressConfig config;
        int maxPixel = 1480;
        boolean showProgressBar = false;
        boolean enableRawFile = true;
        // maxPixel is fixed at 1480, so the guard always yields 1480. Only maxSize varies, coming
        // from the maxSize setter or a restored bundle.
        config =
                new CompressConfig.Builder()
                        .setMaxSize(maxSize)
                        .setMaxPixel(maxPixel >= 1480 ? maxPixel : 1480)
                        .enableReserveRaw(enableRawFile)
                        .create();
        // Compression is switched on for later picks, and no progress bar is shown while it runs.
        takePhoto.onEnableCompress(config, showProgressBar);
        return config;
    }


    public TakePhoto getTakePhoto(int requestCode) {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        this.requestCode = requestCode;
        return takePhoto;
    }

    public void takeSuccess(TResult result, int requestCode) {

    }

    @Override
    public void takeSuccess(TResult result) {
        // Results are passed on only when a request code was set; the log line runs either way.
        if (requestCode != -1) {
            takeSuccess(result, requestCode);
        }
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());

    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (requestCode != -1) {
            takeFail(result, msg, requestCode);
        }
        Log.i(TAG, "takeFail:" + msg);
    }

    public void takeFail(TResult result, String msg, int requestCode) {
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means the permission request is still pending, so the call is kept for
        // onRequestPermissionsResult to finish later.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
