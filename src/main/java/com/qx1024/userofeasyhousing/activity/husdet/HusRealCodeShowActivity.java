/*
 * Takes the "realCode" string from the Intent, renders it as a QR bitmap with QRCodeUtil in black
 * on white, and shows the bitmap, or a toast if no bitmap comes back. The copy button puts the
 * same string on the clipboard as plain text with the label "website".
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.util.encodeqr.QRCodeUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import qx1024.customeview.MyTextView;

public class HusRealCodeShowActivity extends BaseActivity {
    private ImageView mycode_img;//二维码

    /**
     * Raw text that both the QR image and the copy action use.
     */
    private String code;//二维码内容
    private MyTextView hus_code_copy;//复制按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_hus_real_code_show);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("房源核验网址");
        mycode_img = (ImageView) findViewById(R.id.mycode_img);
        hus_code_copy = (MyTextView) findViewById(R.id.hus_code_copy);
        hus_code_copy.setOnClickListener(this);
    }

    private void initData() {
        code = getIntent().getStringExtra("realCode");
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(code, 500, null, null
                , "0", Color.BLACK,Color.WHITE, null,null,0.15f);
        // Skips updating the view or showing a toast once the activity is finishing.
        if (!isFinishing()) {
            if (bitmap != null) {
                mycode_img.setImageBitmap(bitmap);
            } else {
                ToastUtil.showToast(this, "二维码生成失败", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hus_code_copy://复制链接
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // The success toast appears only when the clipboard service and the clip both
                // exist.
                if (cm != null)  {
                    ClipData mClipData = ClipData.newPlainText("website",code);
                    if (mClipData !=null){
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(this,"复制成功!",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
