/*
 * Shared constants: intent extra names, request and result codes, permission callback values,
 * fetch state codes and preview bundle keys, plus a mutable static limit.
 */
package org.devio.takephoto.helpers;

public class Constants {
    //图片地址
    public static final String INTENT_EXTRA_IMAGES = "images";
    public static final String INTENT_EXTRA_ALBUM  = "album";
    public static final String INTENT_EXTRA_LIMIT  = "limit";
    public static final int    REQUEST_CODE        = 2000;

    public static final int DEFAULT_LIMIT = 10;  //默认上限是10张

    /**
     * Static and not final, so one value is shared by every user; nothing here sets it to
     * DEFAULT_LIMIT, so it starts at 0.
     */
    public static int limit;

    // 权限回调
    public static final int PERMISSION_GRANTED  = 2003;
    public static final int PERMISSION_DENIED   = 2004;
    // 外部存储读取权限请求码
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 23;

    /**
     * With ERROR at 2005, the fetch codes do not collide with the permission codes 2003 and 2004.
     */
    public static final int FETCH_STARTED   = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR           = 2005;   //请求错误

    public static final int FULLSELECT_REQUEST_PREVIEW        = 2010;   //图片预览返回码
    public static final int FULLSELECT_REQUEST_CAMERA_FROM_ACT = 2020;   //来源是activity调用相机的requestcode
    /**
     * These keys are static but not final, so they can be reassigned at run time.
     */
    public static String KEY_PREVIEW_DATA_MEDIA  = "key_preview_data_media";   //展示的list数据
    public static String KEY_PREVIEW_CHECK_MEDIA = "key_preview_check_media";   //需要展示查看的媒体对象
    public static String KEY_PREVIEW_POSITION    = "key_preview_position";   //需要展示查看的媒体pos
    public static String KEY_CLEAR_MEDIA_DATA    = "key_clear_media_data";   //清除所有缓存数据
    public static String KEY_OPEN_MEDIA          = "key_open_media";   //调用图库框架activity

    public static String KEY_REQUEST_MEDIA_DATA = "key_request_media_data";   //请求数据
    /**
     * Evaluates to 1013.
     */
    public static int CODE_REQUEST_PRIVIEW_VIDEO = 1000 + 4 + 9;//向视频预览activity请求的码
    /**
     * These fields have no static modifier, so they are read through a Constants instance; the
     * sums give 101, 1011 and 1012.
     */
    int REQUEST_CODE_MEDIA_TO_PREVIEW = 1 + 100;//图片和视频预览activity请求码
    int MAX_CHOOSE_MEDIA              = 9;//最大选中
    int CODE_REQUEST_MEDIA            = 1000 + 9 + 2;//向混合方式多选界面请求的码
    int CODE_RESULT_MEDIA             = 1000 + 9 + 3;//向混合方式上传的结果做的码
    //图片名称
    String ALL_FILE = "全部文件";
    String ALL_VIDEO  = "全部视频";
    //相机请求码
    int REQUEST_CAMERA_CODE = 2000;


}
