/*
 * Collects a written description and photos of a door lock fault for one house, uploads the
 * photos, then posts the report. Photos come in through PicPickListener (camera or gallery, each
 * behind a permission request) and land in takeSuccess, which appends them to the shared datas
 * list that backs the grid adapter. OnGridFunctionListener previews, deletes or adds entries in
 * that same list. On submit, onClick validates the input and queues datas for upload, and the
 * report is sent only from the upload-finished callback. The progress view is raised on submit,
 * updated by callProcess, and lowered by callResult or when tag 76 finishes.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.BaseUploadActivity;
import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.adapter.DynaImgPubGridAdapter;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.event.LockDemageReportSuccEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.image.ImageUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.add.HusUploadProcessView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class ReportHusDemageActivity extends BaseUploadActivity {

    /**
     * Read from the "houseId" intent extra (0 when absent), sent with the report, and kept across
     * instance-state saves.
     */
    private int houseId;
    private GridView hus_demage_grid;
    private MyTextView hus_demage_cancle;
    private MyTextView hus_demage_sumbit;
    private MyEditText hus_demage_input;
    private HusUploadProcessView lock_report_process;

    /**
     * The one list shared by the adapter, the picker callbacks, the upload queue and the preview
     * screen; restore clears and refills it in place instead of assigning a new list.
     */
    private List<ImageBean> datas=new ArrayList<>();
    private DynaImgPubGridAdapter pubGridAdapter;
    /**
     * Initial cap only; initAdapter overwrites it from the stored system config before the adapter
     * is built, and every add path computes free slots from it.
     */
    private int maxSize=9;

    //打开相机权限
    private final int REQUEST_CAMER_STORGE_PIC = 2131;
    //选取照片权限
    private final int REQUEST_DCIM_STORGE_PIC = 2132;
    //开锁请求
    private int startType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_report_hus_demage);
        // initView must run before initAdapter, because the adapter is attached to the grid found
        // there.
        initView();
        initData();
        initAdapter();
    }

    private void initView()
    {
        initTitleBar("报告门锁故障");
        hus_demage_grid=(GridView) findViewById(R.id.hus_demage_grid);
        hus_demage_cancle=(MyTextView) findViewById(R.id.hus_demage_cancle);
        hus_demage_sumbit=(MyTextView) findViewById(R.id.hus_demage_sumbit);
        hus_demage_input=(MyEditText) findViewById(R.id.hus_demage_input);
        lock_report_process=(HusUploadProcessView)findViewById(R.id.lock_report_process);
        hus_demage_cancle.setOnClickListener(this);
        hus_demage_sumbit.setOnClickListener(this);
    }

    private void initData()
    {
        // Defaults to 10 when the launcher passes none; it is forwarded unchanged to
        // reportLockDemage.
        startType=getIntent().getIntExtra("startType",10);
        houseId=getIntent().getIntExtra("houseId",0);
    }

    private void initAdapter()
    {
        // From here on validation, the adapter limit and picker limits all follow the configured
        // image count rather than 9.
        maxSize=SharedPreferencesUtils.getInstance().getSysCofig().getLookImgNum();

        // The adapter gets datas itself plus the listener, so deletes and adds in
        // OnGridFunctionListener act on the list it displays.
        pubGridAdapter=new DynaImgPubGridAdapter(this,new OnGridFunctionListener(),datas);
        pubGridAdapter.setMaxCount(maxSize);
        hus_demage_grid.setAdapter(pubGridAdapter);
    }

    /**
     * 点击事件统一处理
     * **/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.hus_demage_cancle:
                finish();
                break;
            case R.id.hus_demage_sumbit:
                // Checks run in order: a trimmed description of at least 4 characters, then at
                // least one photo, then no more than maxSize photos. The first failure shows a
                // long toast and returns before anything is queued; for example, "  ab c " trims
                // to "ab c", which has length 4 and passes.
                String content=hus_demage_input.getText().toString().trim();
                String toastMsg="";
                if(TextUtils.isEmpty(content)||content.length()<4)
                {
                    toastMsg="请输入不少于4个字符的描述";
                    ToastUtil.showToast(this,toastMsg,Toast.LENGTH_LONG);
                    return;
                }
                if(datas==null||datas.size()==0)
                {
                    toastMsg="请上传与描述相符的照片";
                    ToastUtil.showToast(this,toastMsg,Toast.LENGTH_LONG);
                    return;
                }
                if(datas.size()>maxSize)
                {
                    toastMsg="最多允许上传"+maxSize+"张图片，请删除过多的图片";
                    ToastUtil.showToast(this,toastMsg,Toast.LENGTH_LONG);
                    return;
                }

                // Queues every picked image under the "userImgs" key; the report itself is sent
                // only from the FinishUploadCallback handed to startTaskUpload.
                addMulitTask(datas,"userImgs");
                lock_report_process.callUp();
                // Progress starts at 1 of N, so with 3 photos the view first shows 1/3.
                picTotalSiz=datas.size();
                picCurrent=1;
                callProcess(picCurrent,picTotalSiz);
                startTaskUpload(new FinishUploadCallback() {
                    @Override
                    public void finishUpload() {
                        // getPostImgs() is evaluated when the callback runs, not when submit is
                        // pressed, and content can be captured because it is never reassigned.
                        WebServiceApi.getInstance()
                                .reportLockDemage(ReportHusDemageActivity.this,
                                        houseId,content,getPostImgs(),startType);
                    }
                });
                break;
        }
    }

    @Override
    protected void callProcess(int picCurrent, int picTotalSiz) {
        // The base class updates its own bookkeeping first; the null check skips the view update
        // if the view has not been bound yet.
        super.callProcess(picCurrent, picTotalSiz);
        if(lock_report_process!=null)
        {
            lock_report_process.resetProcess(picCurrent,picTotalSiz);
        }
    }

    @Override
    protected void callResult(boolean nowResult) {
        // The progress view is lowered whatever nowResult is.
        super.callResult(nowResult);
        if(lock_report_process!=null)
        {
            lock_report_process.callDown();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onSaveInstanceState savedInstanceState");
        // Saves the house, cap, startType and picked images. The cast to Serializable relies on
        // the list and its ImageBean items being serializable.
        super.onSaveInstanceState(outState);
        outState.putInt("houseId",houseId);
        outState.putInt("maxSize",maxSize);
        outState.putInt("startType",startType);
        outState.putSerializable("datas",(Serializable)datas);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("onRestoreInstanceState savedInstanceState");
        // Android calls this after onCreate, so pubGridAdapter already exists and the saved
        // maxSize overrides the value loaded from config.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null)
        {
            houseId=savedInstanceState.getInt("houseId");
            maxSize=savedInstanceState.getInt("maxSize");
            startType=savedInstanceState.getInt("startType");
            List<ImageBean> savedDatas=(List<ImageBean>) savedInstanceState.getSerializable("datas");
            if(savedDatas!=null)
            {
                if(datas==null)
                {
                    datas=new ArrayList<>();
                }
                // Refills the existing list and notifies the adapter so the grid shows the
                // restored photos.
                datas.clear();
                datas.addAll(savedDatas);
                pubGridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            //返回照相机权限
            case REQUEST_CAMER_STORGE_PIC:
                // Only the first grant result is checked, although the camera path requests two
                // permissions.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    // The camera grant here starts picking through ImageUtils with a count of 1,
                    // while PicPickListener's own callback uses callTakePhoto.
                    ImageUtils.selectPhoto(false,1,getTakePhoto());
                }else
                {
                    System.out.println("获取失败");
                }
                break;
            //返回图库照片权限
            case REQUEST_DCIM_STORGE_PIC:
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    // Free slots are recomputed from the current list; for example, maxSize 9 with
                    // 7 photos allows 2, and with none left no picker opens.
                    int remain=maxSize-datas.size();
                    if(remain>0)
                    {
                        ImageUtils.selectPhoto(true,remain,getTakePhoto());
                    }
                }else
                {
                    System.out.println("获取失败");
                }
                break;
        }
    }

    /**
     *  获取图片路径 响应startActivityForResult
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        int currentCount=datas.size();
        int remain=maxSize-currentCount;
        // Appends only as many returned images as there are free slots, using each image's
        // compressed path. For example, with maxSize 9, 8 stored and 3 returned, remain is 1 and
        // subList keeps only the first image.
        if(remain>0)
        {
            List<TImage> images = result.getImages();
            if(images.size()>remain)//防止超出剩余数量
            {
                images=images.subList(0,remain);
            }
            for(int i=0;i<images.size();i++)
            {
                ImageBean imageBean=new ImageBean(images.get(i).getCompressPath());
                datas.add(imageBean);
            }
        }
        // Runs even when nothing was added, so the grid always refreshes after a pick.
        pubGridAdapter.notifyDataSetChanged();
    }

    /**
     * 接收网络请求成功的数据
     *
     * @param apiResponse
     * @param tag
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag)
        {
            case 76:
                // Posts a LockDemageReportSuccEvent on the default EventBus for other subscribers,
                // then shows a result dialog; dismissing it finishes the activity.
                EventBus.getDefault().post(new LockDemageReportSuccEvent());
                DialogUtil.initHusAddResultDialog(this, "成功", "您已成功上传门锁故障信息", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 请求时候。无论结果如何结束请求的方法
     *
     * @param tag
     * @param resultCode
     */
    @Override
    public void onFinishData(Integer tag, int resultCode) {
        super.onFinishData(tag, resultCode);
        switch (tag)
        {
            case 76:
                // Lowers the progress view raised on submit for every outcome of tag 76, so a
                // failed report does not leave it showing.
                lock_report_process.callDown();
                break;
        }
    }

    /**
     * Handed to the picture-choice dialog from onItemAdd. Each choice requests its permissions
     * through requestPermissionUp, and once they are granted it starts the picker through
     * callTakePhoto with request code -1.
     */
    class PicPickListener implements DialogUtil.OnPicChooseListener
    {

        @Override
        public void takePhoto() {
            requestPermissionUp(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_CAMER_STORGE_PIC, new RequestCallback() {
                        @Override
                        public void permissionGet() {
                            // Camera capture takes a single picture, so no limit is set.
                            callTakePhoto(false).requestCode(-1).start();
                        }
                    });
        }

        @Override
        public void pickDcim() {
            requestPermissionUp(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_DCIM_STORGE_PIC,
                    new RequestCallback() {
                        @Override
                        public void permissionGet() {
                            // Uses the same free-slot arithmetic as the permission result.
                            // limit(remain) bounds the gallery selection, and takeSuccess trims
                            // the result again.
                            int remain=maxSize-datas.size();
                            if(remain>0)
                            {
                                callTakePhoto(true).requestCode(-1).limit(remain).start();
                            }
                        }
                    });
        }

    }

    private class OnGridFunctionListener implements DynaImgPubGridAdapter.OnItemFaClickListener{
        @Override
        public void onItemScan(int position, int[] po) {
            // Opens the viewer with the whole datas list, the tapped position, the tile's left and
            // top from po, and a 100dp square converted to pixels.
            Intent intent = new Intent(ReportHusDemageActivity.this, DragPhotoActivityV2.class);
            Serializable serializable = (Serializable)datas;
            intent.putExtra("IMAGELIST", serializable);
            intent.putExtra("ONCLICKPOS", position);
            intent.putExtra("left", po[0]);
            intent.putExtra("top", po[1]);
            intent.putExtra("height", DisplayUtil.dip2px(ReportHusDemageActivity.this,100));
            intent.putExtra("width", DisplayUtil.dip2px(ReportHusDemageActivity.this,100));
            startActivity(intent);
            // Disables the default window transition for the viewer launch.
            overridePendingTransition(0, 0);
        }

        @Override
        public void onItemDelete(int position) {
            // Removing by position shifts later entries down and frees one slot for the pickers.
            datas.remove(position);
            pubGridAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemAdd(int position) {
            // Each add opens the choice dialog with a new PicPickListener bound to this activity.
            DialogUtil.showUserPicDialog(ReportHusDemageActivity.this, new PicPickListener());
        }
    }
}
