package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

/**
 * 拍照和选图: the host forwards its life cycle and results here and gets the images back through
 * TakeResultListener.
 */
public interface TakePhoto {

    /**
     * 从相册多选: up to limit images, with the gallery's default options.
     */
    void onPickMultiple(int limit);

    /**
     * 全功能选图 (FullSelectActivity): sortMode 121 images, 122 videos, 123 both; ableCamera shows a
     * shooting tile in the grid, whose photos go under parentPath.
     */
    void onPickMultipleFullFunction(int limit, boolean ableCamera, CompressConfig config, int sortMode,
                                    int requestCode, String parentPath);

    /**
     * 拍照: the camera writes the photo to outPutUri (a file uri).
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * 启用压缩: every later result is compressed with config.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
