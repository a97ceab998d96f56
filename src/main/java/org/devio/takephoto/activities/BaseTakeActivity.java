/*
 * Base activity for gallery screens that can also shoot a photo. It creates a TakePhoto on first
 * use, wrapped in a proxy from TakePhotoInvocationHandler. It forwards activity results,
 * permission results and saved state to that TakePhoto. A finished shot becomes this activity's
 * own RESULT_OK, carrying a list of Image parcelables. The request code given to takePhoto is kept
 * in a field and saved across recreation so it can be echoed in the result. invoke parks a call
 * that must wait for permission in invokeParam, and onRequestPermissionsResult hands it to
 * PermissionManager once the user answers.
 */
package org.devio.takephoto.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.helpers.Constants;
import org.devio.takephoto.model.Image;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.devio.takephoto.uitl.statusbarutil.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;

import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

/**
 * 图库页面的基类: the status bar, clicks, and the gallery's own shooting tile, whose photo is
 * handed back to the caller as this screen's result (extra "images").
 */
public class BaseTakeActivity extends AppCompatActivity implements View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener {
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * -1 until takePhoto is called; it is returned to the caller as the "requestCode" extra.
     */
    private int requestCode = -1;

    /**
     * mode 0: a white status bar with dark icons; 0x09: the screen lies under a transparent status
     * bar (the preview).
     */
    protected void initStatusBar(Activity activity, int mode) {
        // 0x09 is checked first, so the transparent case applies on every API level; below API 23,
        // other modes leave the status bar as it is.
        if (mode == 0x09) {
            StatusBarUtil.setTransparent(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation reports back to this activity through TakeResultListener, and the
            // proxy is bound to this activity as its InvokeListener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TakePhoto is created here only when the activity is recreated, so the pending output
        // uri and compression settings are restored before onActivityResult arrives.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("take_requestCode", -1);
            getTakePhoto().onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // takePhoto stays null until a shot is started; in that case only the request code is
        // saved.
        if (takePhoto != null) {
            takePhoto.onSaveInstanceState(outState);
        }
        outState.putInt("take_requestCode", requestCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * 拍照: the photo is written under parentPath/picau (the cache folder without a parentPath).
     */
    protected void takePhoto(String parentPath, CompressConfig config, int requestCode) {
        this.requestCode = requestCode;
        TakePhoto takePhoto = getTakePhoto();
        if (config != null) {
            // false: compression runs without a progress dialog.
            takePhoto.onEnableCompress(config, false);
        }
        // For a parentPath of "/x" the photo goes to /x/picau/temp<millis>.jpg; the millisecond
        // stamp keeps successive shots apart.
        File dir = new File(parentPath != null ? new File(parentPath) : getCacheDir(), "picau");
        dir.mkdirs();
        takePhoto.onPickFromCapture(Uri.fromFile(new File(dir, "temp" + System.currentTimeMillis() + ".jpg")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any TakePhoto exists are not forwarded.
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT outcome is kept, because the parked call is needed again when the permission
        // answer comes back.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The one-argument callback from TakePhoto carries no code, so the one stored by
        // takePhoto() is used.
        takeSuccess(result, requestCode);
    }

    /**
     * The shot photos become this screen's result, as the gallery's own selection would.
     */
    public void takeSuccess(TResult result, int reCode) {
        ArrayList<Image> images = new ArrayList<>();
        for (TImage image : result.getImages()) {
            String path = image.getCompressPath();
            // The compressed path is used; TakePhotoImpl sets it to the original path when
            // compression is off. The name is the file's last path segment.
            images.add(new Image(0, new File(path).getName(), path, true));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES, images);
        // Echoes reCode, which is -1 when takePhoto was never called.
        data.putExtra("requestCode", reCode);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Only the message is shown; the screen stays open and the images in result are not
        // returned.
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void takeCancel() {
    }
}
