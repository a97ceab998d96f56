/*
 * Keeps a small JSON record of the installed app in internal storage and rewrites it whenever it
 * differs from the live values. checkClientProfile builds the current record from the package
 * versionName, the stored CRC of classes.dex inside the installed APK, and the device's Android
 * ID. It compares that text with what readFile returns and calls saveContent when they differ or
 * when no file exists yet. FILE_PATH, used for the File checks, and FILE_NAME, used by
 * openFileInput/openFileOutput, both refer to the same file in the app's files directory.
 */
package com.qx1024.userofeasyhousing.util.clientprofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.devio.takephoto.uitl.ILog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户画像管理者
 */
public class ClientProfileManager {


    /**
     * Passed to openFileInput/openFileOutput, which take a bare name relative to the files
     * directory, so it must not contain a path separator.
     */
    final String FILE_NAME = "client_profile.json";

    /**
     * Built when the manager is constructed, so QxApplication.getInstance() must already return
     * the application at that point.
     */
    final String FILE_PATH = QxApplication.getInstance()
            .getFilesDir()+"/"+FILE_NAME;
  
    public void checkClientProfile(){
        File file = new File(FILE_PATH);
        if(file.exists()){
            // 检查文件与当前时候一致
            String oldContent = readFile();
            String currentContent = generateCurrentContent();
            ILog.e("oldContent = "+oldContent);
            ILog.e("currentContent = "+currentContent);
            // readFile returns "" on a read failure, which never equals non-empty JSON, so a
            // failed read leads to a rewrite; if generation also failed, both are "" and nothing
            // is saved.
            if(!oldContent.equals(currentContent)){
                saveContent(currentContent);
            }
        }else {
            String currentContent = generateCurrentContent();
            ILog.e("2 currentContent = "+currentContent);
            saveContent(currentContent);
        }
        
    }


    /**
     * 读取文件内容
     * @return
     */
    public String  readFile() {
        // Returns "" when the file is missing or an IOException occurs, so callers never receive
        // null.
        FileInputStream inputStream;
        File file = new File(FILE_PATH);
        if(file.exists()){
            try {
                inputStream = QxApplication.getInstance()
                        .openFileInput(FILE_NAME);
                byte[] buffer = new byte[1024];
                int len = inputStream.read(buffer);
                //读取文件中的内容并保存到sb中
                StringBuffer sb = new StringBuffer();
                // Reads in 1024-byte chunks, decoding each with the platform default charset,
                // until read returns -1 at end of file.
                while (len > 0) {
                    sb.append(new String(buffer, 0, len));
                    //继续将数据放到buffer中
                    len = inputStream.read(buffer);
                }
                //关闭输入流
                inputStream.close();
                return sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  "";
    }

    /**
     * Deleting and recreating the file first means a null content leaves an empty file rather than
     * the old record.
     */
    public  void saveContent(String content){
        File sd =  new File(FILE_PATH);
        if(sd.exists())
            sd.delete();
        try {
            sd.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //每次写数据的时候，都先删除原文件，然后重新写
        if(content!=null)
        try {
            FileOutputStream outputStream = QxApplication.getInstance()
                    .openFileOutput(FILE_NAME,
                            Context.MODE_PRIVATE);
            // Encodes with the platform default charset, the same one readFile uses for decoding.
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成当前画像
     * @return
     */
    private String generateCurrentContent(){
        // Returns "" if a JSONException occurs; with org.json, putting a null value removes the
        // key, so a null versionName or Android ID makes that key absent.
        JSONObject jsonObject = null;
        String content = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ver",getVersion());
            jsonObject.put("dex",getDex());
            jsonObject.put("ssaid",getAndroidId());
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 查找版本号
     * @return
     */
    private  String getVersion() {
        // Looks up this app's own package; "" is returned only when the name cannot be found.
        PackageManager manager = QxApplication.getInstance()
                .getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(QxApplication.getInstance()
                    .getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 关键文件dex的校验码
     * @return
     */
    private  String getDex(){
        // Opens the installed APK at getPackageCodePath as a zip and reads the CRC-32 recorded for
        // classes.dex, without inflating it; e.g. a CRC of 0x0A1B2C3D becomes "a1b2c3d", with no
        // leading zero. An IOException yields "".
        String classesCrc = "";
        try {
            ZipFile zfile = new ZipFile(QxApplication.getInstance()
                    .getPackageCodePath());
            try {
                ZipEntry zipEntry = zfile.getEntry("classes.dex");
                classesCrc = Long.toHexString(zipEntry.getCrc());
            } finally {
                // Closing in finally releases the zip even if the entry lookup throws.
                zfile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classesCrc;
    }

    /**
     * Android ID
     * @return
     */
    @SuppressLint("HardwareIds")
    String getAndroidId()
    {
        // Reads Settings.Secure.ANDROID_ID for this app through the application's content
        // resolver.
        String ANDROID_ID = Settings.Secure.getString(QxApplication.getInstance()
                        .getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

}
