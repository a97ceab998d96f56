/*
 * Detects a quick run of taps on a view and then opens ScannerActivity, asking for permissions
 * first when needed. stepIntoHackScan is called on every tap. ableStepIn keeps tap timestamps per
 * requestCode in a static map and reports true once five taps arrive with no gap longer than 500
 * ms. When the gesture completes and write-storage and camera permissions are both granted, the
 * view is disabled for one second and the scanner starts. Otherwise a permission request is
 * issued, and the user must repeat the gesture afterwards.
 */
package com.qx1024.hackclient.hack.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.qx1024.hackclient.hack.activity.ScannerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepUtils {
    /** 需要连续点击的次数 **/
    private static final long stepNum = 5;
    /** 两次点击之间的最大间隔（毫秒） **/
    private static final long spaceTime = 500;
    /**
     * Keyed by requestCode, so gestures using different codes keep separate tap histories for the
     * life of the process.
     */
    private static Map<Integer , List<Long>> stepRequestMap = new HashMap<>();
    /**
     * The first tap for a code creates its list and returns false. Each later tap either restarts
     * the list after a gap of more than 500 ms or is appended. Example: taps at 0, 300, 600, 900
     * and 1200 ms give list sizes 1 to 5. The fifth tap returns true and clears the list. A tap at
     * 1800 after 1200 (a 600 ms gap) would instead reset the count to one.
     */
    private static boolean ableStepIn(int requestCode) {
        if (!stepRequestMap.containsKey(requestCode)) {
            List<Long> temp = new ArrayList<>();
            temp.add(new Date().getTime());
            stepRequestMap.put(requestCode , temp);
        } else {
            List<Long> temp = stepRequestMap.get(requestCode);
            long now = new Date().getTime();
            if (temp == null) {
                temp = new ArrayList<>();
                temp.add(now);
            } else if (temp.size() == 0) {
                // After a completed or reset gesture the list is empty, and the next tap starts a
                // new count without any gap check.
                temp.add(now);
            }
            else if (temp.size() < stepNum) {
                long last = temp.get(temp.size() - 1);
                if (( now - last ) > spaceTime) {
                    temp.clear();
                    temp.add(now);
                } else {
                    temp.add(now);
                    if (temp.size() >=stepNum ) {
                        temp.clear();
                        return true;
                    }
                }
            } else  {
               if (( temp.get(temp.size() - 1) - temp.get(temp.size() - 2) ) > spaceTime) {
                   temp.clear();
                   return true;
               } else {
                   temp.clear();
               }
            }
        }
        return false;
    }

    /**
     * 当x*5内点5次则进入扫描界面,requestCode是个主键区分操作的标识
     */
    public static void stepIntoHackScan(View view, Activity context, int requestCode) {
        // Only the tap that completes the gesture gets past this check.
        if (ableStepIn( requestCode )) {
            //进入扫描动作判定
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Disabling the view for a second stops further quick taps from starting a second
                // scanner while the activity opens.
                lockViewEnable( view );
                context.startActivity(new Intent(context, ScannerActivity.class));
            } else {
                initpermission(context);
            }
        }
    }

    /**
     * Always asks for INTERNET, plus whichever of read storage, write storage and camera are
     * currently denied (-1 is PERMISSION_DENIED). The result comes back to the activity's
     * permission callback under request code 100.
     */
    private static void initpermission(Activity context) {
        ArrayList<String> exterPermissionList = new ArrayList<>();
        String permission = Manifest.permission.INTERNET;
        exterPermissionList.add(permission);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            exterPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            exterPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == -1) {
            exterPermissionList.add(Manifest.permission.CAMERA);
        }
        String[] permissions = new String[exterPermissionList.size()];
        ActivityCompat.requestPermissions(context, exterPermissionList.toArray(permissions), 100);
    }

    private static void lockViewEnable(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }
    /**
     * 当x*5内点5次则进入扫描界面
     */
    public static void stepIntoHackScan(View view, Activity context) {
        // Uses 1111 as the default code, so every caller of this overload shares one tap history.
        stepIntoHackScan(view , context , 1111);
    }
}
