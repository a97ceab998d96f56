/*
 * Gives a photo-gallery screen and its subclasses the same sequential picture-upload chain.
 * Subclasses queue tasks through addMulitTask or directly in the protected taskList, then call
 * startTaskUpload with a FinishUploadCallback. The shared cursor moves on only from a task's
 * result callback, so tasks finish in queue order and a failure halts the chain. Each result is
 * stored in postParm under its task's key, and the JSON list from the latest completed
 * multi-picture task is kept for getPostImgs.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.activity.component.uploadhus.PicUploadTask;
import com.qx1024.userofeasyhousing.activity.takephoto.PhotoGalleryActivity;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseUploadActivity extends PhotoGalleryActivity {

    private interface UploadResult {
        void result(String sPath);
    }

    /**
     * Public, so code outside this class can supply the callback that runs after the last task
     * stores its result.
     */
    public interface FinishUploadCallback {
        void finishUpload();
    }

    /**
     * Holds each task's uploaded path, or JSON array of paths, under the task key; nothing in this
     * class reads it.
     */
    protected Map<String,String> postParm = new HashMap<>();
    protected List<PicUploadTask> taskList = new ArrayList<>();

    /**
     * Empty hook for progress. It fires only while picCurrent <= picTotalSiz, so with picTotalSiz
     * left at 0 no progress is reported.
     */
    protected void callProcess(int pro,int total){
    }

    /**
     * Empty hook; this class only ever calls it with false, after a failed upload.
     */
    protected void callResult(boolean success){

    }

    protected void callLock(){

    }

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
        // http and https paths are kept as picUrl and passed through unchanged; any other path is
        // kept as imgsrc and uploaded.
        if(path.startsWith("http://") || path.startsWith("https://")){
            imageBean.setPicUrl(path);
        }else{
            imageBean.setImgsrc(path);
        }
        taskList.add(new PicUploadTask(imageBean,key));
    }

    protected void addMulitTask(List<ImageBean> datas, String key){
        taskList.add(new PicUploadTask(datas,key));
    }

    protected int picTotalSiz = 0;
    protected int picCurrent = 1;

    int cursor;
    /**
     * An empty taskList returns here without calling finishUpload, so the caller receives no
     * completion callback.
     */
    protected void startTaskUpload(FinishUploadCallback finishUploadCallback){
        if(taskList.size()==0){
            return;
        }
        cursor = 0 ;
        uploadCurserTash(finishUploadCallback);
    }

    /**
     * Stays the empty JSON array until a multi-picture task has every picture uploaded; each later
     * such task overwrites it.
     */
    private String postImgs = "[]";
    public String getPostImgs(){
        return postImgs;
    }

    /**
     * Calls finishUpload once the cursor reaches the end; a failed upload never calls its result,
     * so the chain stops at that task.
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
        // Only beans without picUrl are sent; a remote URL is handed straight to the result and
        // adds no progress step.
        if(TextUtils.isEmpty(imageBean.getPicUrl())){
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback(){
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    if(uploadResult!=null)
                        uploadResult.result(apiResponse.data.sPath);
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
            // Every picture of the task is requested at once. getVar1() returns the index given
            // here, so each path lands on its own bean whatever order the responses come in.
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback(i){
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    picPathes.get(getVar1()).setPicUrl(apiResponse.data.sPath);
                    picCurrent++;
                    if(picCurrent<=picTotalSiz) {
                        callProcess(picCurrent, picTotalSiz);
                    }
                }
                @Override
                public void onFinishData(Integer tag, int resultType) {
                    super.onFinishData(tag, resultType);
                    if(resultType == 0)
                        successNum[0]+=1;
                    else
                        failNum[0]+=1;
                    // The task settles when all pictures have answered: if all succeeded, the
                    // paths become a JSON array in list order; if any failed, callResult(false) is
                    // called once.
                    if(successNum[0] +failNum[0] >=size){
                        if(successNum[0]>=size && failNum[0] == 0){
                            if(uploadResult!=null) {
                                List<String> result = new ArrayList<>();
                                int size = picPathes.size();
                                for (int i = 0; i < size; i++) {
                                    result.add(picPathes.get(i).getPicUrl());
                                }
                                postImgs = new Gson().toJson(result);
                                uploadResult.result(postImgs);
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
     * A resultType of zero means success and does nothing; any other value reports failure.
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
