/*
 * Turns a server error string of the form "message_code" into user feedback. The text after the
 * first underscore is parsed as an integer code; codes 2, 3 and 9 wipe stored user data and caches
 * and open the login screen with a reason flag, while other codes toast the message part.
 * filterErrorMsg separately decides which codes should raise no error prompt.
 */
package com.qx1024.userofeasyhousing.util.error;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

/**
 * 错误信息工具类
 */
public class ErrorUtils {
	public static void showErrorMsg(Context context,String error){
		String errorMsg = "";
		int errorCode = 0 ;
		try {
			String[] errorMsgSplits = error.split("_");
			// A string without "_" throws here and a non-numeric part throws in valueOf; the catch
			// then toasts the whole raw string.
			String errorMsgSplit = errorMsgSplits[1];
			errorCode = Integer.valueOf(errorMsgSplit);
			switch (errorCode) {
				case 1:
					//取错误信息展示
					errorMsg = errorMsgSplits[0];
					break;
				case 2:
					// For codes 2, 3 and 9 errorMsg stays empty, so the raw string is still
					// toasted below after the redirect starts.
					Intent iunnLogin = new Intent(context, LoginActivity.class);
					iunnLogin.putExtra("data", LoginActivity.FREEZ);
					clearCache(context);
					context.startActivity(iunnLogin);
					break;
				case 3:
					Intent iNotRightTime = new Intent(context, LoginActivity.class);
					iNotRightTime.putExtra("data", LoginActivity.BANNING);
					clearCache(context);
					context.startActivity(iNotRightTime);
					break;
				case 9:
					Intent iOtherLogin = new Intent(context, LoginActivity.class);
					iOtherLogin.putExtra("data", LoginActivity.TOKENOUT);
					clearCache(context);
					context.startActivity(iOtherLogin);
					break;
				default:
					//取错误信息展示
					errorMsg = errorMsgSplits[0];
					break;
			}
		}catch (Exception e){
			ToastUtil.showToast(context,error,Toast.LENGTH_SHORT);
			return;
		}

		if(!TextUtils.isEmpty(errorMsg)){
			ToastUtil.showToast(context,errorMsg,Toast.LENGTH_SHORT);
		}else{
			ToastUtil.showToast(context,error,Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Clears user, amount and remaining preference data, then the app cache, so the next login
	 * starts empty.
	 */
	private static void clearCache(Context context) {
		SharedPreferencesUtils.getInstance().clearUser();
		SharedPreferencesUtils.getInstance().clearAmount();
		SharedPreferencesUtils.getInstance().clear();
		CleanCachUtil.clearAllCache(context);
	}
	
	/**
	 * 过滤成功错误码,防止弹出错误提示
	 * @param tag 错误码
	 */
	public static  boolean filterErrorMsg(String msg,int statue,Integer tag){
			// Only tag is read; msg and statue never affect the result.
			return tag==1||tag==2||tag==4||tag==8||tag==9||tag==37||tag==65||tag==66||tag==68||tag==71||tag==74;
	}
}
