/*
 * Uploads the pictures of a new house listing one task at a time, then submits the listing with
 * the returned picture paths. startUploadTpic builds taskList from the message and card beans, and
 * tags each task with the request key its result fills. uploadCurserTash walks the list with the
 * shared cursor and advances only from an upload's result callback, so tasks finish strictly in
 * order. Single pictures go up alone. A multi-picture task sends all its pictures at once and
 * joins the paths into a JSON array. Progress, failure, lock and final result reach subclasses
 * through the empty callProcess, callResult and callLock hooks.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.app.NotificationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.uploadhus.PicUploadTask;
import com.qx1024.userofeasyhousing.bean.AddHusCardPreferDataBean;
import com.qx1024.userofeasyhousing.bean.AddHusMsgPreferDataBean;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseHusAddActivity extends BaseActivity {

    /**
     * Receives the server path for one task, or the JSON array of paths for a multi-picture task;
     * calling it is what moves the cursor to the next task.
     */
    private interface UploadResult {
        void result(String sPath);
    }

    /**
     * Called once after the last task has stored its path, or straight away when there are no
     * tasks.
     */
    private interface FinishUploadCallback {
        void finishUpload();
    }

    private NotificationManager notificationManager = null;

    /**
     * Request parameters sent with addNewHouse; each finished task writes its path here under its
     * key before the listing maps are merged in.
     */
    protected Map<String,String> postParm = new HashMap<>();
    protected List<PicUploadTask> taskList = new ArrayList<>();

    /**
     * Hook for subclasses, empty here: receives the running picture count and the total, for
     * example 3 of 8.
     */
    protected void callProcess(int pro,int total){
    }

    /**
     * Hook for subclasses, empty here: true after the listing is accepted, false after a failed
     * upload or an exception while building tasks.
     */
    protected void callResult(boolean success){

    }

    /**
     * Hook for subclasses, empty here, called after all pictures are up and just before the
     * listing request is sent.
     */
    protected void callLock(){

    }

    /**
     * Counts pictures rather than tasks: a cover task, a 5-picture task and a 2-picture task give
     * 1 + 5 + 2 = 8.
     */
    private int getPicTotalSize(){
        int total = 0;
        int size = taskList.size();
        for(int i=0;i<size;i++){
            PicUploadTask picUploadTask = taskList.get(i);
            if(picUploadTask.isSingle()){
                total +=1;
            }else{
                total += picUploadTask.getDatas().size();
            }
        }
        return total;
    }

    private void addSingleTask(String path,String key){
        ImageBean imageBean = new ImageBean();
        // A remote address is kept as picUrl, which uploadSinglePic passes through without
        // sending; any other path is kept as imgsrc to be uploaded.
        if(path.startsWith("http://") || path.startsWith("https://")){
            imageBean.setPicUrl(path);
        }else{
            imageBean.setImgsrc(path);
        }
        taskList.add(new PicUploadTask(imageBean,key));
    }

    private void addMulitTask(List<ImageBean> datas,String key){
        taskList.add(new PicUploadTask(datas,key));
    }

    protected int picTotalSiz = 0;
    /**
     * Starts at 1, so the first progress call reads 1 of total before anything is sent. Each
     * finished upload adds one, and no call goes past the total, so with 8 pictures the last reads
     * 8 of 8. URLs passed through unchanged never advance it.
     */
    protected int picCurrent = 1;

    /**
     * The order of the adds sets the upload order: cover, listing pictures, property certificate,
     * then owner ID front and back. Empty strings and empty lists add no task. Entries already in
     * taskList are uploaded and counted as well.
     */
    public void startUploadTpic(final AddHusTotalPreferBean uploadBean){
        try {
            final AddHusMsgPreferDataBean msgPreferDataBean = uploadBean.getMsgPreferDataBean();
            final AddHusCardPreferDataBean cardPreferDataBean = uploadBean.getCardPreferDataBean();
            if(!TextUtils.isEmpty(msgPreferDataBean.getHusStylePath())){
                addSingleTask(msgPreferDataBean.getHusStylePath(),"cover");
            }
            if(msgPreferDataBean.getImgDatas()!=null && msgPreferDataBean.getImgDatas().size()>0){
                addMulitTask(msgPreferDataBean.getImgDatas(),"userImgs");
            }
            if(cardPreferDataBean.getHusCardPic()!=null &&cardPreferDataBean.getHusCardPic().size()>0){
                addMulitTask(cardPreferDataBean.getHusCardPic(),"propertyCert");
            }
            if(!TextUtils.isEmpty(cardPreferDataBean.getOwnerCardF())){
                addSingleTask(cardPreferDataBean.getOwnerCardF(),"ownerIdP");
            }
            if(!TextUtils.isEmpty(cardPreferDataBean.getOwnerCardB())){
                addSingleTask(cardPreferDataBean.getOwnerCardB(),"ownerIdN");
            }
            // The three agent pictures are queued only when getSellRole() is 20; any other role
            // skips them even if their paths are set.
            if(cardPreferDataBean.getSellRole() == 20){
                if(!TextUtils.isEmpty(cardPreferDataBean.getHandleCardPic())){
                    addSingleTask(cardPreferDataBean.getHandleCardPic(),"auth");
                }
                if(!TextUtils.isEmpty(cardPreferDataBean.getSellIDCardPicF())){
                    addSingleTask(cardPreferDataBean.getSellIDCardPicF(),"agentIdP");
                }
                if(!TextUtils.isEmpty(cardPreferDataBean.getSellIDCardPicB())){
                    addSingleTask(cardPreferDataBean.getSellIDCardPicB(),"agentIdN");
                }
            }
            // The total is taken once every task is queued, so the first progress call already
            // reports the full count.
            picTotalSiz = getPicTotalSize();
            callProcess(picCurrent,picTotalSiz);
            startTaskUpload(new FinishUploadCallback() {
                @Override
                public void finishUpload() {
                    // These maps are merged after the uploads, so any key they share with a task
                    // key replaces the uploaded path.
                    postParm.putAll(msgPreferDataBean.getPostParm());
                    postParm.putAll(uploadBean.getEquipParm());
                    postParm.putAll(uploadBean.getRecommedParm());
                    // userImgs and cover always go into the request: a missing or empty userImgs
                    // becomes the empty JSON array "[]", and a missing or empty cover becomes an
                    // empty string.
                    if(!postParm.containsKey("userImgs")){
                        postParm.put("userImgs","[]");
                    }else{
                        String imgs = postParm.get("userImgs");
                        if(TextUtils.isEmpty(imgs)){
                            postParm.put("userImgs","[]");
                        }
                    }
                    if(!postParm.containsKey("cover")||TextUtils.isEmpty(postParm.get("cover"))){
                        postParm.put("cover","");
                    }
                    System.out.println("图片传输成功");
                    callLock();
                    WebServiceApi.getInstance().addNewHouse(new WebServiceCallback(){
                        @Override
                        public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                            super.OnSuccessData(apiResponse, tag);
                            // Only a successful submit resets have_last_add_hus_info, reports
                            // success and posts HouseUploadFinishEvent; a failed request leaves
                            // the flag unchanged.
                            SharedPreferencesUtils.getInstance().putBoolean("have_last_add_hus_info",false);
                            callResult(true);
                            System.out.println("房源上传成功");
                            EventBus.getDefault().post(new HouseUploadFinishEvent());
                            // Notification 1023 is cancelled two seconds later, on the thread
                            // whose Looper this Handler was created with, and only if a manager is
                            // present.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if(notificationManager!=null)
                                        notificationManager.cancel(1023);
                                }
                            }, 2000);
                        }
                        @Override
                        public void onFinishData(Integer tag, int resultType) {
                            super.onFinishData(tag, resultType);
                            handleUploadFaild(resultType);
                        }
                    }, postParm);
                }
            });
        } catch (Exception e) {
            callResult(false);
        }
    }

    /**
     * Index of the task in flight; all result callbacks share it, and it is reset to 0 at each
     * start.
     */
    int cursor;
    private void startTaskUpload(FinishUploadCallback finishUploadCallback){
        // With no pictures, the listing is still submitted, through the same finishUpload path.
        if(taskList.size()==0){
            finishUploadCallback.finishUpload();
            return;
        }
        cursor = 0 ;
        uploadCurserTash(finishUploadCallback);
    }

    /**
     * Recursive step: a failed upload never calls its result callback, so the cursor stops there
     * and finishUpload is never reached.
     */
    private void uploadCurserTash(final FinishUploadCallback finishUploadCallback){
        if(cursor == taskList.size()){
            finishUploadCallback.finishUpload();
            return;
        }
        final PicUploadTask item = taskList.get(cursor);
        if(item.isSingle()){
            uploadSinglePic(item.getImageBean(), new UploadResult() {
                @Override
                public void result(String sPath) {
                    // The server path replaces the local path on the bean, so the task now refers
                    // to the uploaded copy.
                    item.getImageBean().setImgsrc(sPath);
                    postParm.put(item.getKey(),sPath);
                    cursor++;
                    uploadCurserTash(finishUploadCallback);
                }
            });
        }else{
            System.out.println("上传多张");
            uploadMulitPic(item.getDatas(), new UploadResult() {
                @Override
                public void result(String sPath) {
                    postParm.put(item.getKey(),sPath);
                    cursor++;
                    uploadCurserTash(finishUploadCallback);
                }
            });
        }
    }

    private void uploadSinglePic(ImageBean imageBean,final UploadResult uploadResult){
        // Only a bean without picUrl is uploaded; a remote URL goes straight to the result, with
        // no request and no progress step.
        if(TextUtils.isEmpty(imageBean.getPicUrl())){
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback(){
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    if(uploadResult!=null)
                        uploadResult.result(apiResponse.data.sPath);
                    // Counted after the result call, which may already have started the next
                    // task's request.
                    picCurrent++;
                    if(picCurrent<=picTotalSiz)
                        callProcess(picCurrent,picTotalSiz);
                }
                @Override
                public void onFinishData(Integer tag, int resultType) {
                    super.onFinishData(tag, resultType);
                    handleUploadFaild(resultType);
                }
            }, imageBean.getImgsrc());
        }else{
            if(uploadResult!=null)
                uploadResult.result(imageBean.getPicUrl());
        }
    }

    private void uploadMulitPic(final List<ImageBean> picPathes, final UploadResult uploadResult){
        final int[] successNum = {0};
        final int[] failNum = {0};
        final int size = picPathes.size();
        for(int i=0 ;i<size;i++){
            // All pictures of the task are requested together. The index handed to the callback
            // comes back from getVar1(), so each returned path is stored on the matching bean
            // whatever order the responses arrive in.
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback(i){
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    picPathes.get(getVar1()).setPicUrl(apiResponse.data.sPath);
                    picCurrent++;
                    if(picCurrent<=picTotalSiz)
                        callProcess(picCurrent,picTotalSiz);
                }
                @Override
                public void onFinishData(Integer tag, int resultType) {
                    super.onFinishData(tag, resultType);
                    // The counters sit in one-element arrays so the anonymous callbacks can update
                    // them; the task settles when successes plus failures reach size.
                    if(resultType == 0)
                        successNum[0]+=1;
                    else
                        failNum[0]+=1;
                    if(successNum[0] +failNum[0] >=size){
                        // Only when every picture succeeded are the paths joined into a JSON array
                        // in list order, so two pictures give a two-element array. A single
                        // failure among them leads to one callResult(false), issued after all
                        // pictures have answered.
                        if(successNum[0]>=size && failNum[0] == 0){
                            if(uploadResult!=null) {
                                List<String> result = new ArrayList<>();
                                int size = picPathes.size();
                                for (int i = 0; i < size; i++) {
                                    result.add(picPathes.get(i).getPicUrl());
                                }
                                uploadResult.result(new Gson().toJson(result));
                            }
                        }else{
                            handleUploadFaild(2);
                        }
                    }
                }
            }, picPathes.get(i).getImgsrc(),picPathes.get(i).getPicUrl());
        }
    }

    /**
     * A resultType of 0 means success and is ignored; any other value ends the upload with
     * callResult(false).
     */
    private void handleUploadFaild(int resultType) {
        if (resultType == 0)
            return;
        else
            callResult(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
