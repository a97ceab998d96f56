/*
 * A singleton that, once enabled, reads the first clipboard item and acts on text it recognises,
 * and that also keeps an in-memory url-to-string map. readCopyboard does nothing until enable()
 * has been called. It then passes the first item's text to resolveClipWord and, when that reports
 * the text as handled, replaces the clipboard with empty text. The only handled form is text
 * exactly 32 characters long, which is passed to CryptoUtil.resetSecretKey and shown in a toast.
 * The fpp map is separate state used only by putFpp, removeFpp and getFpp.
 */
package com.qx1024.userofeasyhousing.util.copy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.cytevex.fastble9clive.main.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 粘贴板管理者
 *
 */
public class CopyPadManager {

    private static CopyPadManager copyPadManager;

    private CopyPadManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CopyPadManager getInstance() {
        if (null == copyPadManager)
            copyPadManager = new CopyPadManager();
        return copyPadManager;
    }

    /**
     * Starts false, so readCopyboard returns at once until enable() is called; unable() switches
     * it back off.
     */
    private boolean ableReadCopyboard = false;


    /**
     * 读取粘贴板
     *
     * @param activity
     */
    public void readCopyboard(Activity activity) {
        if (!ableReadCopyboard)
            return;
        // Any exception during clipboard access or handling is swallowed; if it happens before
        // clearTargetClip, the clipboard keeps its text.
        try {
            ClipboardManager mClipboardManager = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager == null)
                return;
            if (!mClipboardManager.hasPrimaryClip())
                return;
            ClipData mClipData = mClipboardManager.getPrimaryClip();

            if (mClipData != null) {
                // 获取 ClipDescription
                mClipboardManager.getPrimaryClipDescription();

                // Only the first item is examined; an item with no text, such as a Uri-only clip,
                // ends the method without changes.
                ClipData.Item item = mClipData.getItemAt(0);
                if (item == null || item.getText() == null) {
                    return;
                }
                // 获取数据
                String word = item.getText().toString();

                if (resolveClipWord(word, activity)) {
                    // Clearing handled text keeps the same word from being processed again on the
                    // next read.
                    clearTargetClip(mClipboardManager);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Keyed by url; entries exist only while this singleton lives, so they are lost with the
     * process.
     */
    private Map<String, String> fppMap = new HashMap<>();

    /**
     * 分析粘贴的字
     *
     * @param word
     * @return true 处理掉 false没处理
     */
    private boolean resolveClipWord(String word, Activity activity) {
        if (resoveCryCode(word, activity))
            return true;
        return false;
    }

    /**
     * 清除相应的粘贴板
     *
     * @param clipMamgaer
     */
    private void clearTargetClip(ClipboardManager clipMamgaer) {
        // The clipboard is overwritten with an empty plain-text clip labelled "text" rather than
        // removed.
        clipMamgaer.setPrimaryClip(ClipData.newPlainText("text", ""));
    }

    /**
     * 解析秘钥
     *
     * @param word
     * @return
     */
    private boolean resoveCryCode(String word, Activity activity) {
        // Only the length is checked, counted in UTF-16 chars, so any 32-character text, e.g. a
        // 32-digit number, is taken as the new key.
        if (word.length() == 32) {
            CryptoUtil.resetSecretKey(word);
            ToastUtil.showToast(activity, "秘钥更新成功为" + word, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public void enable() {
        this.ableReadCopyboard = true;
    }

    public void unable() {
        this.ableReadCopyboard = false;
    }

    /**
     * 保存 url 对应的指纹串
     *
     * @param url
     * @param fpp
     */
    public void putFpp(String url, String fpp) {
        this.fppMap.put(url, fpp);
    }

    public void removeFpp(String url) {
        this.fppMap.remove(url);
    }

    /**
     * An unknown url gives ""; a url stored with a null value gives null, because containsKey is
     * true.
     */
    public String getFpp(String url) {
        if (this.fppMap.containsKey(url)) {
            return this.fppMap.get(url);
        } else {
            return "";
        }
    }

}
