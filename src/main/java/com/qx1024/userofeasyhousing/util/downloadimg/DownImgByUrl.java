/*
 * Writes image bytes to files in external storage, creating the target directory first, but only
 * when the storage state is MEDIA_MOUNTED; otherwise it prints a message and writes nothing. The
 * static methods return the full file path, or an empty string when storage is unavailable. The
 * private instance methods instead announce each finished file with a broadcast on
 * ACTION_HOUSEIMGDOWN_BROADCAST that carries the path, the image's position and the batch size,
 * which is why the class holds a Context.
 */
package com.qx1024.userofeasyhousing.util.downloadimg;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class DownImgByUrl {
	/**
	 * 文件存储目录
	 */
	public static final String DOWNLOAD_HOUSEIMG_FILEPATH="/sdcard/easyhousingforuser/myimg/";
	/**
	 * 图片下载广播
	 */
	public static final String ACTION_HOUSEIMGDOWN_BROADCAST="com.qx1024.guanwei.imgdown";
	/**
	 * Used only to send broadcasts; the static save methods need none.
	 */
	private Context context;
	public DownImgByUrl(Context context) {
		this.context=context;
	}
	
	
	/**
	 * Saves into DOWNLOAD_HOUSEIMG_FILEPATH and broadcasts with loadcode "houseimg"; position and
	 * maxsize pass through unchanged, so a receiver can tell, say, image 2 of 5 arrived.
	 */
	private void savaFileToSD(String filename,byte[] data,int position,int maxsize)throws Exception{
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
    		//判断文件夹是否存在，不存在则创建
    		String filePath=DOWNLOAD_HOUSEIMG_FILEPATH;
    		File newFIle=new File(filePath);
    		if (!newFIle.exists()) {  
    			newFIle.mkdirs();  
    		}    		
    		// The name is appended with no separator, so the directory must end in "/", as the
    		// constant does.
    		String file=filePath+filename;
    		//这里就不要用openFileOutput了,那个是往手机内存中写数据的
    		FileOutputStream output = new FileOutputStream(file);  
    		try {
    			output.write(data);
    		} finally {
    			//将bytes写入到指定路径中
    			output.close();
    		}
    		// Reached only after write and close succeed; a failing write propagates once the
    		// finally closes the stream, so no broadcast goes out for it.
    		Intent intent=new Intent();
			intent.setAction(ACTION_HOUSEIMGDOWN_BROADCAST);
			intent.putExtra("loadcode", "houseimg");
			intent.putExtra("filepath", file);
			intent.putExtra("position", position);
			intent.putExtra("maxsize", maxsize);
			context.sendBroadcast(intent);
    	}
    	else{  
    		System.out.println("SD卡不存在或者不可读写");  
    	}  
    }
	
	/**
	 * path must end with a separator, e.g. "/sdcard/x/" plus "a.jpg" gives "/sdcard/x/a.jpg".
	 */
	public static String savaSinPic2SDByPath(String path,String imgName,byte[] data)throws Exception{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File newFIle = new File(path);
			if (!newFIle.exists()) {
				newFIle.mkdirs();
			}
			String file = path + imgName;
			FileOutputStream output = new FileOutputStream(file);
			try {
				output.write(data);
			} finally {
				output.close();
			}
			return file;
		}else{
			System.out.println("SD卡不存在或者不可读写");
		}
		return  "";
	}
	
	public static String savaSinPic2SD(String imgName,byte[] data)throws Exception{
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
    		//判断文件夹是否存在，不存在则创建
    		String filePath=DOWNLOAD_HOUSEIMG_FILEPATH;
    		File newFIle=new File(filePath);
    		if (!newFIle.exists()) {  
    			newFIle.mkdirs();  
    		}    		
    		String file=filePath+imgName;
    		//这里就不要用openFileOutput了,那个是往手机内存中写数据的
    		FileOutputStream output = new FileOutputStream(file);  
    		try {
    			output.write(data);
    		} finally {
    			//将bytes写入到指定路径中
    			output.close(); 
    		}
    		return file;
    	}
    	else{  
    		System.out.println("SD卡不存在或者不可读写");  
    	}  
    	return "";
    }
	
	
	
	/**
	 * Like the other overload, but with a caller-chosen directory, and the broadcast also carries
	 * success=true and the caller's tag as loadcode.
	 */
	private void savaFileToSD(String path,String filename,byte[] data,int position,int maxsize,String tag)throws Exception{
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
    		//判断文件夹是否存在，不存在则创建
    		String filePath=path;
    		File newFIle=new File(filePath);
    		if (!newFIle.exists()) {  
    			newFIle.mkdirs();  
    		}    		
    		String file=filePath+filename;

    		
    		//这里就不要用openFileOutput了,那个是往手机内存中写数据的
    		FileOutputStream output = new FileOutputStream(file);  
    		try {
    			output.write(data);
    		} finally {
    			//将bytes写入到指定路径中
    			output.close();
    		}
    		Intent intent=new Intent();
			intent.setAction(ACTION_HOUSEIMGDOWN_BROADCAST);
			intent.putExtra("success", true);
			intent.putExtra("loadcode", tag);
			intent.putExtra("filepath", file);
			intent.putExtra("position", position);
			intent.putExtra("maxsize", maxsize);
			context.sendBroadcast(intent);
    	}
    	else{  
    		System.out.println("SD卡不存在或者不可读写");  
    	} 
	}
}
