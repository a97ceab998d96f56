/*
 * Lets the user pan, zoom and crop the image given as the intent's data Uri, then returns the
 * cropped file's Uri as the activity result. initData resolves the Uri to a real path. It
 * configures the CropIwaView for an oval or rectangle crop from the "cropShape" extra and
 * registers a receiver for ACTION_CROP_COMPLETED broadcasts. Tapping bt_ok shows a progress dialog
 * and starts cropView.crop with a save config aimed at cropDstUri. The completion broadcast then
 * either shows an error toast or, when the reported Uri equals cropDstUri, sets RESULT_OK with
 * that Uri and finishes.
 */
package com.qx1024.userofeasyhousing.util.croppicutil.clip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.util.croppicutil.util.CommonUtil;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.ConfigChangeListener;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;
import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

/**
 * 裁剪图片页面
 */
public class ClipImageActivity extends BaseActivity implements ConfigChangeListener {

    private Button      bt_ok;

    /**
     * The builder is kept so each tap on bt_ok builds a fresh config for the same destination.
     */
    private CropIwaSaveConfig.Builder saveConfig;

    private CropImgReceiver           imgReceiver;

    /**
     * Set once in initCofig; the receiver compares incoming Uris against it and ignores any other
     * result.
     */
    private Uri                       cropDstUri;

    /**
     * 椭圆形裁剪 /圆形
     */
    public static final int           SHAPE_OVAL          = 11;


    /**
     * 长方形裁剪
     */
    public static final int           SHAPE_RECT          = 12;

    private CropIwaView   cropView;
    /** 裁剪的形状 * */
    private int           cropShape;
    /**
     * The receiver's filter and the extras read in onReceive use these strings, so they must match
     * whatever sends the completion broadcast.
     */
    private static final String ACTION_CROP_COMPLETED = "ppbbody_cropIwa_action_crop_completed";
    private static final String        EXTRA_ERROR         = "extra_error";
    private static final String        EXTRA_URI           = "extra_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initStatusBar(this, 0);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("移动和缩放");
        cropView = (CropIwaView) findViewById(R.id.crop_view);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        // The activity itself is the listener; clicks reach the onClick override below after
        // BaseActivity's handling.
        bt_ok.setOnClickListener(this);
    }

    private void initData() {
        Uri uri = getIntent().getData();
        // A missing extra defaults to rectangle; any value other than 11 or 12 skips the shape,
        // dynamic-crop and grid settings in initCofig.
        cropShape = getIntent().getIntExtra("cropShape", SHAPE_RECT);
        String imagePath = CommonUtil.getRealFilePathFromUri(getApplicationContext(), uri);
        if (TextUtils.isEmpty(imagePath)) {
            finish();// 读不到的图片: 不裁剪, 无结果地关闭
            // Returning here leaves imgReceiver null, which is why onDestroy checks it before
            // unregistering.
            return;
        }
        cropView.setImageUri(uri);
        // The registered listener's onConfigChanged is empty, so this has no effect on the crop.
        cropView.configureImage().addConfigChangeListener(this);
        initCofig();
        imgReceiver = new CropImgReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_CROP_COMPLETED);
        registerReceiver(imgReceiver, intentFilter);// 监听图片裁剪事件
    }

    /**
     * 初始化控件配置 mScale、shape、dynamicCrop、gridPaint、bordarColor
     */
    @SuppressLint("Range")
    private void initCofig() {
        // The destination is fetched once per activity instance, and the same Uri is used for
        // every crop attempt.
        cropDstUri = DateUtils.getCropDstUri();
        saveConfig = new CropIwaSaveConfig.Builder(cropDstUri);// 目标文件
        saveConfig.setQuality(90);// 0-100 保存的质量
        // "PNG" maps to Bitmap.CompressFormat.PNG; PNG is lossless, so the quality of 90 set above
        // does not change the output.
        saveConfig.setCompressFormat(stringToCompressFormat("PNG"));


        // 配置图片初始缩放比例
        cropView.configureImage().setScale(0.01f).apply();
        // 配置边框
        cropView.configureOverlay().setBorderColor(Color.parseColor("#04477c")).apply();

        if (cropShape == SHAPE_OVAL) {
            cropView.configureOverlay().setCropShape(stringToCropShape("Oval")).apply();// 配置form
            cropView.configureOverlay().setDynamicCrop(false).apply();// 设置缩放模式
            cropView.configureOverlay().setShouldDrawGrid(false).apply();
        } else if (cropShape == SHAPE_RECT) {
            // Dynamic crop and the grid are turned on only for rectangles; the oval branch turns
            // both off.
            cropView.configureOverlay().setCropShape(stringToCropShape("Rectangle")).apply();// 配置form
            cropView.configureOverlay().setDynamicCrop(true).apply();
            cropView.configureOverlay().setShouldDrawGrid(true).apply();

            int intervals1 = DisplayUtil.dip2px(cropView.getContext(), 2);
            int intervals2 = DisplayUtil.dip2px(cropView.getContext(), 4);
            // DashPathEffect takes alternating on/off lengths, so the grid draws 2dp dashes
            // separated by 4dp gaps, starting at phase 0.
            float[] intervals = new float[]{ intervals1, intervals2 };
            PathEffect effects = new DashPathEffect(intervals, 0);// 设置虚线的间隔和点的长度
            // getGridPaint reads the shape set just above, so this must follow setCropShape, or it
            // would style the previous shape's paint.
            getGridPaint().setPathEffect(effects);
        }
        // Forces a redraw so the new overlay settings appear at once.
        cropView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData finished early because the image path could not be resolved.
        if (imgReceiver != null) {
            unregisterReceiver(imgReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_ok:
                // The dialog is cancelled only by the receiver, on an error or a matching Uri; if
                // neither arrives, it stays shown.
                DialogUtil.showDlg("", this);// 显示转圈加载动画
                // 进行裁剪 带照片信息
                CropIwaSaveConfig build = saveConfig.build();
                cropView.crop(build);
                break;
        }
    }

    // 接收消息获取Uri
    public class CropImgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // An error extra takes precedence, so a broadcast that carries both an error and a Uri
            // is treated as a failure.
            if (extras.containsKey(EXTRA_ERROR)) {
                ToastUtil.showToast(ClipImageActivity.this, "系统君异常，裁剪失败", Toast.LENGTH_SHORT);
                DialogUtil.cancelDlg();
                return;
            }
            if (extras.containsKey(EXTRA_URI)) {
                Uri result = extras.getParcelable(EXTRA_URI);
                if (cropDstUri != null && cropDstUri.equals(result)) {
                    callBack(result);
                }
            }
        }
    }

    /**
     * 处理完成，回调
     *
     * @param resultUri
     */
    private void callBack(Uri resultUri) {
        // Reusing the launching intent sends its original extras, such as cropShape, back with the
        // result, with the data replaced by the cropped Uri.
        Intent intent = getIntent();
        intent.setData(resultUri);
        setResult(RESULT_OK, intent);
        DialogUtil.cancelDlg();
        finish();
    }

    @Override
    public void onConfigChanged() {
    }

    private Paint  getGridPaint() {
        // Returns the paint owned by the current crop shape object, so a later shape change brings
        // a different paint.
        return cropView.configureOverlay().getCropShape().getGridPaint();
    }

    private static Bitmap.CompressFormat stringToCompressFormat(String CompressFormatName) {
        // Enum valueOf is case-sensitive, so upper-casing lets "png" match too; an unknown name
        // throws IllegalArgumentException.
        return Bitmap.CompressFormat.valueOf(CompressFormatName.toUpperCase());
    }

    private CropIwaShape stringToCropShape(String shapeName) {
        CropIwaShape shape;
        // Matching is case-insensitive, e.g. "Oval" gives CropIwaOvalShape; any other name throws
        // instead of returning null.
        if ("rectangle".equals(shapeName.toLowerCase())) {
            shape = new CropIwaRectShape(cropView.configureOverlay());
        }

        else if ("oval".equals(shapeName.toLowerCase())) {
            shape = new CropIwaOvalShape(cropView.configureOverlay());
        } else {
            throw new IllegalArgumentException("Unknown shape");
        }

        return shape;

    }
}
