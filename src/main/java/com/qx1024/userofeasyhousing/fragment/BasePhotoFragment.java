/*
 * Base fragment that drives the TakePhoto library to pick images from the gallery or take a photo
 * with the camera. Chainable setters store options in fields, and start() reads them, turns on
 * compression and launches the chosen picker. The fields are saved to and read back from the
 * instance state, so a recreated fragment keeps them. Activity results and permission results are
 * handed on to the library. Success and failure come back through the one-argument callbacks,
 * which forward to the overloads taking the stored request code only when one is set, with -1
 * meaning none.
 */
package com.qx1024.userofeasyhousing.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.qx1024.userofeasyhousing.R;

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

/**
 * 使用方法：在对应Fragment中继承该类
 * <p>
 * 1、调取相机：
 * *
 * getTakePhoto(REQUESTCODE_CAMEAR)
 * .callTakePhoto(false)
 * .setAbleCamear(false)
 * .requestCode(REQUESTCODE_CAMEAR)
 * .setFullFunction(true)
 * .start();
 * *  2、调取相册：
 * getTakePhoto(122)
 * .callTakePhoto(true)
 * .limit(6)
 * .maxSize(500)
 * .setFullFunction(true)
 * .start();
 */
public class BasePhotoFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {

    //日志
    private static final String TAG = BasePhotoFragment.class.getName();
    //权限集合
    private InvokeParam invokeParam;
    //拍照工具类
    private TakePhoto takePhoto;
    //请求码
    private int requestCode = -1;
    //是否是相册
    private boolean isGallery = true;
    //选择的最大数量
    private int limit = 1;
    //图片的最大size
    private int maxSize = 259715;
    //是否全功能选择
    private boolean fullFunctionSelect = true;
    //相册选择页面是否能照相
    private boolean ableCamearInGallery = false;
    //排序方式
    private int sortMode = 121;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Building the TakePhoto instance here lets it restore its own state from the same bundle
        // that restoreModelParma then reads.
        getTakePhotoInstence().onCreate(savedInstanceState);
        restoreModelParma(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhotoInstence().onSaveInstanceState(outState);
        saveModelParma(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhotoInstence().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class first turns the result into one boolean for onPermissionsResult. The
        // library then reads the same result and receives invokeParam, the call that invoke() held
        // back while permission was pending.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }


    /**
     * 获取TakePhoto实例
     *
     * @return
     */
    private TakePhoto getTakePhotoInstence() {
        if (takePhoto == null) {
            // The implementation is wrapped by TakePhotoInvocationHandler bound to this fragment,
            // so its calls pass through invoke() below for a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Clears the request code, so the forwarding callbacks ignore results until
        // requestCode(...) or getTakePhoto(int) sets a new one.
        requestCode = -1;
        return takePhoto;
    }

    //保存数据
    private void saveModelParma(Bundle outState) {
        // Keys carry a photo_ prefix, and restoreModelParma reads the same keys back.
        outState.putInt("photo_requestCode", requestCode);
        outState.putBoolean("photo_isGallery", isGallery);
        outState.putInt("photo_limit", limit);
        outState.putInt("photo_maxSize", maxSize);
        outState.putBoolean("photo_fullFunctionSelect", fullFunctionSelect);
        outState.putBoolean("photo_ableCamearInGallery", ableCamearInGallery);
        outState.putInt("photo_sortMode", sortMode);
    }

    //恢复数据
    private void restoreModelParma(Bundle savedInstanceState) {
        // Without saved state, the field defaults stay in place.
        if (savedInstanceState != null) {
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
     * 是否调用相册
     *
     * @param isGallery true 调用相册
     * @return
     */
    public BasePhotoFragment callTakePhoto(boolean isGallery) {
        this.isGallery = isGallery;
        return this;
    }

    /**
     * 设置限制可选择的数量
     *
     * @param limit
     * @return
     */
    public BasePhotoFragment limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * 设置每张图的最大体积（kb）
     *
     * @param maxSize
     * @return
     */
    public BasePhotoFragment maxSize(int maxSize) {
        // The argument is in kilobytes and is scaled by 1000, e.g. 500 gives 500000; zero falls
        // back to the default.
        this.maxSize = maxSize * 1000;
        if (this.maxSize == 0) {
            this.maxSize = 259715;
        }
        return this;
    }

    /**
     * 设置请求码
     *
     * @param requestCode
     * @return
     */
    public BasePhotoFragment requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 设置是否使用自带的全功能选择，如果调用相机，此项目无效
     *
     * @param fullFunction
     * @return
     */
    public BasePhotoFragment setFullFunction(boolean fullFunction) {
        this.fullFunctionSelect = fullFunction;
        return this;
    }

    /**
     * 是否能在照片选择页面调用相机，仅在使用自带的全功能选择时有效
     *
     * @param ableCamear
     * @return
     */
    public BasePhotoFragment setAbleCamear(boolean ableCamear) {
        this.ableCamearInGallery = ableCamear;
        return this;
    }

    /**
     * 排序
     *
     * @param sortMode
     * @return
     */
    public BasePhotoFragment sortMode(int sortMode) {
        this.sortMode = sortMode;
        return this;
    }

    public void start() {
        // Re-applies the stored request code and sets up compression before any picker starts, so
        // chosen images come back compressed.
        TakePhoto takePhoto = getTakePhoto(requestCode);
        CompressConfig config = configCompress(takePhoto);
        if (isGallery) {
            if (fullFunctionSelect) {
                // Full-function picking passes every stored option, while the plain picker takes
                // only the limit.
                takePhoto.onPickMultipleFullFunction(limit, ableCamearInGallery, config, sortMode, requestCode, "/sdcard/easyhousingforuser");
            } else {
                takePhoto.onPickMultiple(limit);
            }
        } else {
            File file = new File(Environment.getExternalStorageDirectory(), "easyhousingforuser/picau/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The current time in milliseconds makes each capture file name new: "temp", then the
            // millis, then ".jpg".
            File camerFile = new File(file, "temp" + System.currentTimeMillis() + ".jpg");
            if (!camerFile.getParentFile().exists()) {
                camerFile.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(camerFile);
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    private CompressConfig configCompress(TakePhoto takePhoto) {
        // Width is fixed at 1480, so the max-pixel value passed is always 1480. enableReserveRaw
        // keeps the uncompressed original, and no progress bar is shown.
        int width = 1480;
        boolean showProgressBar = false;

        boolean enableRawFile = true;

        final CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(this.maxSize)
                .setMaxPixel(width >= 1480 ? width : 1480)
                .enableReserveRaw(enableRawFile)
                .create();

        // Compression is switched on for the shared instance, so it stays on for later picks too.
        takePhoto.onEnableCompress(config, showProgressBar);

        return config;
    }

    /**
     * 获取TakePhoto实例
     *
     * @return
     */
    public TakePhoto getTakePhoto(int requestCode) {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Stores the code that takeSuccess and takeFail will pass on.
        this.requestCode = requestCode;
        return takePhoto;
    }

    /**
     * 拍照或者相册选择成功回调
     *
     * @param result
     * @param requestCode 请求码，子类需重写该方法
     */
    public void takeSuccess(TResult result, int requestCode) {

    }

    @Override
    public void takeSuccess(TResult result) {
        // Results that arrive with no request code set are dropped.
        if (requestCode != -1) {
            takeSuccess(result, requestCode);
        }
    }

    /**
     * 拍照或者相册选择失败回调
     *
     * @param result
     * @param msg
     * @param requestCode 请求码，子类需重写该方法
     */
    public void takeFail(TResult result, String msg, int requestCode) {

    }


    @Override
    public void takeFail(TResult result, String msg) {
        if (requestCode != -1) {
            takeFail(result, msg, requestCode);
        }
    }

    @Override
    public void takeCancel() {
        // Cancellation is only logged; subclasses get no callback for it.
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means the system permission request is still pending. invokeParam is kept so that
        // onRequestPermissionsResult can hand it back to the library.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

}
