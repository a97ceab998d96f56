/*
 * Uploads a house listing in the background: the started intent carries an AddHusTotalPreferBean,
 * its description images are uploaded first, and then the listing form is posted together with the
 * returned image addresses. onStartCommand resets postParm and taskList, and startUploadTpic
 * queues the image tasks. startTaskUpload then walks taskList one task at a time through
 * uploadCurserTash, and each finished task writes its key and server path into postParm. When the
 * queue ends, the listing fields are merged into postParm and sent with addNewHouse. Progress,
 * success and failure are all shown by replacing one notification with id 1023.
 */
package com.qx1024.userofeasyhousing.activity.component.uploadhus;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.AddHusMsgPreferDataBean;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//房源上传业务处理类
public class UploadHusDataService extends Service {
    /**
     * Channel used on Android 8.0 and later; initNotificationChannel creates it and
     * buildNotification posts to it, so both must use this same id.
     */
    private final String topicChannelId = "house_channel_id";
    private NotificationManager notificationManager = null;

    /**
     * Image tasks fill this map first, and the listing fields are merged in afterwards. It is
     * cleared on each new start.
     */
    private Map<String, String> postParm = new HashMap<>();//最终提交参数
    /**
     * Ordered upload queue; cursor indexes the task currently being uploaded.
     */
    private List<PicUploadTask> taskList = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and posting there needs the channel first, so it is
        // created before any upload can post a notification.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            initNotificationChannel();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent stops the service at once; a missing "data" bean only prints a message
            // and leaves the service running.
            if (intent != null) {
                AddHusTotalPreferBean uploadBean = (AddHusTotalPreferBean) intent.getSerializableExtra("data");
                if (uploadBean != null) {
                    // Clears the previous run so that parameters and tasks from an earlier upload
                    // do not mix into this one.
                    postParm.clear();
                    taskList.clear();
                    startUploadTpic(uploadBean);
                } else {
                    System.out.println("数据对象为空");
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            stopSelf();
        }
        // START_REDELIVER_INTENT makes the system restart the service with the same intent if its
        // process is killed before it stops itself, and the upload then runs again from the start.
        return START_REDELIVER_INTENT;
    }

    public void startUploadTpic(AddHusTotalPreferBean uploadBean) {
        try {
            // Posted before any work so the user sees progress; later calls reuse id 1023 and
            // replace this text.
            buildNotification("正在上传");
            final AddHusMsgPreferDataBean msgPreferDataBean = uploadBean.getMsgPreferDataBean();
            uploadBean.getCardPreferDataBean();

            // The description images form one multi-image task, whose JSON list of server paths
            // ends up under key "imgs".
            addMulitTask(msgPreferDataBean.getImgDatas(), "imgs");//描述图片

            startTaskUpload(new FinishUploadCallback() {//房源上传
                @Override
                public void finishUpload() {//所有任务队列完成回调
                    // Runs only after every task has written its result. The listing fields are
                    // merged after the image paths, so a field with the same key as an image task
                    // replaces it.
                    postParm.putAll(msgPreferDataBean.getPostParm());
                    postParm.putAll(uploadBean.getEquipParm());
                    System.out.println("图片传输成功");
                    WebServiceApi.getInstance().addNewHouse(new WebServiceCallback() {
                        @Override
                        public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                            super.OnSuccessData(apiResponse, tag);
                            buildNotification("上传成功");
                            System.out.println("房源上传成功");
                            // Broadcasts completion to any EventBus subscriber before the delayed
                            // shutdown.
                            EventBus.getDefault().post(new HouseUploadFinishEvent());
                            //延迟2s关闭通知
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopSelf();
                                    if(notificationManager!=null){
                                        notificationManager.cancel(1023);
                                    }
                                }
                            }, 2000);
                        }

                        @Override
                        public void onFinishData(Integer tag, int resultType) {
                            super.onFinishData(tag, resultType);
                            // stopSelf runs here whatever the result type; handleUploadFaild only
                            // changes the notification when resultType is nonzero.
                            stopSelf();
                            handleUploadFaild(resultType);
                        }
                    }, postParm);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting up reach this handler. Failures inside the
            // later network callbacks are reported through onFinishData instead.
            buildNotification("上传失败");
            stopSelf();
        }
    }

    private void addSingleTask(String path, String key) {
        ImageBean imageBean = new ImageBean();
        if (!path.startsWith("http://") && !path.startsWith("https://")) {//本地图片
            imageBean.setImgsrc(path);
        } else {//网络地址
            imageBean.setPicUrl(path);
        }
        taskList.add(new PicUploadTask(imageBean, key));//添加到任务队列
    }

    /**
     * Adds the whole list as one task, so all its images are uploaded in parallel and reported
     * together.
     */
    private void addMulitTask(List<ImageBean> datas, String key) {
        taskList.add(new PicUploadTask(datas, key));//添加到任务队列
    }

    /**
     * Index of the current task in taskList. startTaskUpload resets it, and it is advanced only
     * inside the upload result callbacks.
     */
    int cursor;

    private void startTaskUpload(FinishUploadCallback finishUploadCallback) {
        // With an empty queue the finish callback is never called, so nothing is posted.
        if (taskList.size() != 0) {
            cursor = 0;
            uploadCurserTash(finishUploadCallback);
        }
    }

    /**
     * Runs the tasks one after another: each upload's result callback stores the path, advances
     * cursor and calls this method again. When cursor reaches the list size, finishUpload fires.
     * With two tasks the calls run at cursor 0, then 1, then 2, which finishes.
     */
    private void uploadCurserTash(final FinishUploadCallback finishUploadCallback) {
        if (cursor == taskList.size()) {//队列完成
            finishUploadCallback.finishUpload();
            return;
        }
        final PicUploadTask item = taskList.get(cursor);
        if (item.isSingle()) {//单张上传
            uploadSinglePic(item.getImageBean(), new UploadResult() {
                @Override
                public void result(String sPath) {
                    // The server path replaces the local path in the bean and is posted under the
                    // task's key.
                    item.getImageBean().setImgsrc(sPath);
                    postParm.put(item.getKey(), sPath);
                    cursor++;
                    uploadCurserTash(finishUploadCallback);
                }
            });
        } else {//上传多张
             System.out.println("上传多张");
            uploadMulitPic(item.getDatas(), new UploadResult() {
                @Override
                public void result(String sPath) {
                    // For a multi-image task, sPath is a JSON array string of all server paths,
                    // not a single path.
                    postParm.put(item.getKey(), sPath);
                    cursor++;
                    uploadCurserTash(finishUploadCallback);
                }
            });
        }
    }

    private void uploadSinglePic(ImageBean imageBean, final UploadResult uploadResult) {
        // An empty picUrl means the image is not on the server yet, so its local imgsrc is sent
        // and the server's sPath is returned. Otherwise picUrl is passed on without any request.
        if (TextUtils.isEmpty(imageBean.getPicUrl())) {//是否第一次上传
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback() {
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    if (uploadResult != null) {
                        uploadResult.result(apiResponse.data.sPath);
                    }
                }

                @Override
                public void onFinishData(Integer tag, int resultType) {
                    super.onFinishData(tag, resultType);
                    // A failed upload only changes the notification. uploadResult is not called,
                    // so the queue stops at this task.
                    handleUploadFaild(resultType);
                }
            }, imageBean.getImgsrc());
        } else {
            if (uploadResult != null) {
                uploadResult.result(imageBean.getPicUrl());
            }
        }
    }

    /**
     * Starts every image upload at once. Completion is counted in onFinishData, which handles both
     * success (resultType 0) and failure. For example, with 3 images where 2 succeed and 1 fails,
     * the third finish makes the count 3 >= 3 and reports failure, so uploadResult is never called
     * and the queue does not advance. An empty list starts no uploads and reports an empty JSON
     * list at once.
     */
    private void uploadMulitPic(final List<ImageBean> picPathes, final UploadResult uploadResult) {
        // One-element arrays let the anonymous callbacks change the counters; the callbacks of all
        // parallel uploads share them.
        final int[] successNum = {0};
        final int[] failNum = {0};
        final int size = picPathes.size();
        if (size == 0) {
            if (uploadResult != null) {
                uploadResult.result(new Gson().toJson(new ArrayList<String>()));
            }
            return;
        }
        for (int i = 0; i < size; i++) {
            // Each callback is created with its index i, which getVar1 returns, so each response
            // is stored in the matching ImageBean.
            WebServiceApi.getInstance().uploadSinglePic(new WebServiceCallback(i) {
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    ImageBean imageBean = picPathes.get(getVar1());
                    imageBean.setPicUrl(apiResponse.data.sPath);
                }

                @Override
                public void onFinishData(Integer tag, int resultType) {
                    super.onFinishData(tag, resultType);
                    if (resultType == 0) {
                        successNum[0]++;
                    } else {
                        failNum[0]++;
                    }
                    if (successNum[0] + failNum[0] >= size) {
                        if (successNum[0] >= size && failNum[0] == 0) {//全部上传成功
                            if (uploadResult != null) {
                                // Paths are collected in list order, not in the order the uploads
                                // finished.
                                List<String> result = new ArrayList<>();
                                for (int j = 0, size1 = picPathes.size(); j < size1; j++) {
                                    result.add(picPathes.get(j).getPicUrl());
                                }
                                uploadResult.result(new Gson().toJson(result));
                            }
                        } else {
                            handleUploadFaild(2);//图片上传失败
                        }
                    }
                }
            }, picPathes.get(i).getImgsrc(), picPathes.get(i).getPicUrl());
        }
    }

    private void handleUploadFaild(int resultType) {
        // resultType 0 is success and is ignored; any other value shows the failure notification.
        if (resultType != 0) {
            buildNotification("上传失败");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotificationChannel() {
        // Creates the group and the low-importance, green-light channel that buildNotification
        // posts to.
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("TopicUpload", "TopicUpload"));//创建分组
        NotificationChannel channel2 = new NotificationChannel(topicChannelId, "topicChannelId", NotificationManager.IMPORTANCE_LOW);
        channel2.enableLights(true);//开启通知指示灯
        channel2.setLightColor(Color.GREEN);//指示灯颜色
        channel2.setGroup("TopicUpload");
        notificationManager.createNotificationChannel(channel2);
    }

    @SuppressLint("NewApi")
    private int buildNotification(String title) {
        // A fixed id makes every call replace the previous notification, and lets the success path
        // cancel it by the same number.
        int notificationId = 1023;
        Notification.Builder builder;
        // From API 26 the builder must name a channel; older versions build without one.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(this, topicChannelId);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.upload)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis());

        builder.setAutoCancel(true);//点击后自动消失通知
        notificationManager.notify(notificationId, builder.build());//发出通知
        return notificationId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the server path of a single image, or a JSON list of paths for a multi-image task.
     */
    private interface UploadResult {
        void result(String sPath);
    }

    /**
     * Called once, after the last queued task has delivered its result.
     */
    private interface FinishUploadCallback {
        void finishUpload();
    }

    /**
     * Copies a list by writing it through Java serialization and reading it back, which gives new
     * element objects. Every element must be Serializable, or NotSerializableException is thrown.
     */
    private <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List<T>) in.readObject();
    }
}
