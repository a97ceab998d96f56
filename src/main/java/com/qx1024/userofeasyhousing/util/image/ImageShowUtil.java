/*
 * Opens the full-screen photo viewer for one or several image paths. Both public methods wrap each
 * path in an ImageBean and pass the list to showBigImage. That method sends the list, the starting
 * index and the tapped view's screen position to DragPhotoActivityV2, with a fixed 100dp width and
 * height.
 */
package com.qx1024.userofeasyhousing.util.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageShowUtil {
	public void showSingleBigImage(Activity context,View oriView, String imgPath){
		List<ImageBean> datas =new ArrayList<>();
		ImageBean bean = new ImageBean(imgPath);
		datas.add(bean);
		// A single image always starts at index 0.
		showBigImage(context,oriView,datas,0);
	}
	
	public void showMultiBigImages(Activity context,View oriView,List<String> imgPaths,int onClickPosition){
		List<ImageBean> datas = new ArrayList<ImageBean>();
		for(int i=0;i<imgPaths.size();i++){
			ImageBean bean = new ImageBean(imgPaths.get(i));
			datas.add(bean);
		}
		// onClickPosition indexes imgPaths, e.g. 2 opens on the third image.
		showBigImage(context,oriView,datas,onClickPosition);
	}
	
	private void showBigImage(Activity context, View oriView, List<ImageBean> datas, int onClickPosition) {
		Intent intent = new Intent(context, DragPhotoActivityV2.class);
		int[] location = new int[2];
		// Fills location with the view's x and y in screen pixels, sent as "left" and "top".
		oriView.getLocationOnScreen(location);
		intent.putExtra("IMAGELIST", (Serializable) datas);
		intent.putExtra("ONCLICKPOS", onClickPosition);
		intent.putExtra("left", location[0]);
		intent.putExtra("top", location[1]);
		intent.putExtra("height",
				DisplayUtil.dip2px(context, 100));
		intent.putExtra("width",
				DisplayUtil.dip2px(context, 100));
		context.startActivity(intent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			// Passing 0, 0 turns off the default transition animation; the call exists only from
			// API level 5, hence the check.
			context.overridePendingTransition(0, 0);
		}
	}
}
