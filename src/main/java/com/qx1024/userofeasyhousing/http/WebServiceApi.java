/*
 * Builds and sends the app's backend requests, one method per operation, through one shared
 * instance. Each method fills a map of fields from its arguments, plus the current user's id and
 * type read from SharedPreferencesUtils and a city from SharedPreferencesUtils or LocationManager.
 * It then asks APIClient's service for a Call and enqueues it with an APICallback (or
 * APICallback2) that holds the caller's listener, an integer tag and, for list results, a Gson
 * Type. Methods return at once and results arrive later through the listener, which tells requests
 * apart by the tag. Most requests use PostAPI with a string map; image upload uses a RequestBody
 * map, and the open-house methods build REST paths for GetAPI, PutAPI and DeleteAPI.
 */
package com.qx1024.userofeasyhousing.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.bean.AutoQuestionLinkBean;
import com.qx1024.userofeasyhousing.bean.BrowseHouseBean;
import com.qx1024.userofeasyhousing.bean.CommonQuesBean;
import com.qx1024.userofeasyhousing.bean.ConcernHouseBean;
import com.qx1024.userofeasyhousing.bean.ConsulteBigTitleBean;
import com.qx1024.userofeasyhousing.bean.HomeAdBeans;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;
import com.qx1024.userofeasyhousing.bean.HouseEstNews;
import com.qx1024.userofeasyhousing.bean.JudgeOverBean;
import com.qx1024.userofeasyhousing.bean.MapMarkerRegionBean;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.bean.MyBiddingHusBean;
import com.qx1024.userofeasyhousing.bean.MyTopHisItemBean;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.PTCommunityBean;
import com.qx1024.userofeasyhousing.bean.PriceTableItemBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.bean.SellMarginHouseBean;
import com.qx1024.userofeasyhousing.bean.TaskConfigBean;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.bean.UserScanHouseBean;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.devio.takephoto.uitl.ILog;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The class keeps no data between calls. Its only fields are two constants and the singleton, so
 * several requests can be in flight at once, and each reads the stored user id, type or city at
 * the moment it is built.
 */
public class WebServiceApi {
    /**
     * Number of pinned listings asked for with each home-page list request; getHomeAllHouseList
     * sends it as "3". getAllHouseList takes its own topNum argument, which hides this field
     * inside that method.
     */
    public static final int topNum = 3;

    /**
     * Default page size, kept as a String so it can go straight into the parameter maps. The paged
     * methods that use it send "10"; some methods write the number inline instead, and
     * houseRankDetail takes its size from the system config.
     */
    private static final String pageSize = "10";


    //获取一个Datacontroller 内部类
    private static class Datacontroller {
        /**
         * Holder-class singleton: the JVM initialises Datacontroller only when this field is first
         * read, and class initialisation is serialised by the JVM, so exactly one instance is
         * created, lazily and with no explicit locking.
         */
        private static WebServiceApi instance = new WebServiceApi();
    }

    //获得一个instance变量   lazy
    public static WebServiceApi getInstance() {
        // Every call returns the same instance, and there is nothing per caller to set up or reset
        // before using it.
        return Datacontroller.instance;
    }

    //私有化构造函数  避免其他方式声明实例
    private WebServiceApi() {
    }


    /*1. 验证码登录 :*/
    public void verCodeLogin(APICallback.OnResposeListener listener, String verCode, String mobile) {
        // The SMS-code login sends verCode and mobile as given, with type fixed at "20"; the
        // result comes back under tag 1.
        HashMap<String, String> param = new HashMap<>();
        param.put("verCode", verCode);
        param.put("mobile", mobile);
        param.put("type", "20");

        // APIClient supplies the service; PostAPI pairs the relative path with the form map and
        // returns a Call. enqueue runs that Call asynchronously, so this method returns before any
        // response. Most methods below repeat this same two-step pattern with their own path and
        // tag.
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/mobileLogin", param);
        data.enqueue(new APICallback<String>(listener, 1));
    }

    /*2. 验证码注册：*/
    public void userRegist(APICallback.OnResposeListener listener, String code, String mobile, int type, int registerType) {
        // code is optional: a null or empty code is left out of the form rather than sent blank.
        // type is the caller's int as decimal text, while registerType is always sent as "10".
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            param.put("code", code);
        }
        param.put("mobile", mobile);
        param.put("type", type + "");//类型，10-个人，20-经纪人
        param.put("registerType", "10");//注册类型，10-app注册

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/registerUser", param);
        data.enqueue(new APICallback<String>(listener, 2));
    }

    /*3. 验证 验证码*/
    public void checkVerCode(APICallback.OnResposeListener listener, String verCode, String mobile, int type) {
        // This overload sends the caller's type; the idCard overload below sends "10" instead.
        // Both post to the same path under tag 3, so a listener handling both cannot tell them
        // apart by tag alone.
        HashMap<String, String> param = new HashMap<>();
        param.put("verCode", verCode);
        param.put("mobile", mobile);
        param.put("type", type + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/checkMobileCode", param);
        data.enqueue(new APICallback<String>(listener, 3));
    }

    /*3. 验证 验证码*/
    public void checkVerCode(APICallback.OnResposeListener listener, String verCode, String mobile,String idCard) {
        // Variant that also submits idCard with the code check, with type fixed at "10". No field
        // is checked for emptiness, so a null idCard is still placed in the map.
        HashMap<String, String> param = new HashMap<>();
        param.put("verCode", verCode);
        param.put("mobile", mobile);
        param.put("idCard", idCard);
        param.put("type", "10");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/checkMobileCode", param);
        data.enqueue(new APICallback<String>(listener, 3));
    }

    /*4. 密码登录*/
    public void userPasswordLogin(APICallback.OnResposeListener listener, String mobile, String password) {
        // mobile and password are sent as given, with no stored user id; tag 4.
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("password", password);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userLogin", param);
        data.enqueue(new APICallback<String>(listener, 4));
    }

    /*5. 发验证码 手机号*/
    public void userSendVerycode(APICallback.OnResposeListener listener, String mobile, int type) {
        HashMap<String, String> param = new HashMap<>();
        // valid is always "600" and type comes from the caller. The two-argument overload below is
        // the same request with type fixed at "10"; both report under tag 5.
        param.put("valid", "600");
        param.put("mobile", mobile);
        param.put("type", type + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/sendVerCode", param);
        data.enqueue(new APICallback<String>(listener, 5));
    }

    /*5.1══════════ 发验证码 手机号 有效期/type默认*/
    public void userSendVerycode(APICallback.OnResposeListener listener, String mobile) {
        HashMap<String, String> param = new HashMap<>();
        param.put("valid", "600");
        param.put("mobile", mobile);
        param.put("type", "10");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/sendVerCode", param);
        data.enqueue(new APICallback<String>(listener, 5));
    }

    /*6. 切换用户类型*/
    public void userChangeType(APICallback.OnResposeListener listener, int type) {
        HashMap<String, String> param = new HashMap<>();
        // The user id is read from preferences under "easy_u_3_id" each time and sent as decimal
        // text; the new user type goes in userType. Most user-scoped methods below build userId
        // the same way.
        param.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        param.put("userType", type + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userCutType", param);
        data.enqueue(new APICallback<String>(listener, 6));
    }

    /*══════24.合作经纪人培训*/
    public void userSkipTrain(APICallback.OnResposeListener listener, int type) {
        HashMap<String, String> param = new HashMap<>();
        // Same pattern as userChangeType, but posts to user/buyTrain with the caller's type under
        // the key type, reporting under tag 7.
        param.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        param.put("type", type + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/buyTrain", param);
        data.enqueue(new APICallback<String>(listener, 7));
    }


    /*7. 个人缴纳 保证金*/
    public void getUserMargin(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        // Only the stored user id is sent; the answer from pc/userPayType comes back under tag 8.
        param.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/userPayType", param);
        data.enqueue(new APICallback<String>(listener, 8));
    }

    /*8. 创建账号*/
    public void createUserMsg(APICallback.OnResposeListener listener, int sex, String surname, String name, String idCard,String password) {
        HashMap<String, String> param = new HashMap<>();
        // Unlike editUserMsg, sex is always sent here, even 0. The title text is added only for 10
        // and 20, so any other value goes out with no title. The user is identified by the key id,
        // not userId.
        param.put("id", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        param.put("sex", sex + "");
        // Example: sex 20 sends sex "20" and title 女士; sex 10 sends "10" and 先生; sex 30 sends "30"
        // with no title.
        if (sex == 10) {
            param.put("title", "先生");
        } else if (sex == 20) {
            param.put("title", "女士");
        }
        param.put("surname", surname);
        param.put("name", name);
        param.put("idCard", idCard);
        // All profile fields and the password go out together in one user/editUser request; null
        // strings are placed in the map as they are, under tag 9.
        param.put("password", password);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUser", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }

    /*8.1 修改用户信息 id 都不能为空 否则 无法识别*/
    public void editUserMsg(APICallback.OnResposeListener listener, int sex, String surname, String name, String idCard) {
        HashMap<String, String> param = new HashMap<>();
        // Partial edit: every field except id is optional, so only what the caller supplies is
        // sent. sex 0 means leave it unchanged and is not sent.
        param.put("id", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        if (sex != 0) {
            param.put("sex", sex + "");
        }
        // The title follows the sex check; with sex 0 neither branch matches, so no title is sent
        // either.
        if (sex == 10) {
            param.put("title", "先生");
        } else if (sex == 20) {
            param.put("title", "女士");
        }
        // Empty or null strings are skipped, so this method cannot set a field to blank. Example:
        // editUserMsg(l, 0, "", "Li", "") sends only id and name.
        if (!TextUtils.isEmpty(surname)) {
            param.put("surname", surname);
        }

        if (!TextUtils.isEmpty(name)) {
            param.put("name", name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            param.put("idCard", idCard);
        }

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUser", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }

    /*8.2 修改用户昵称 id 都不能为空 否则 无法识别*/
    public void editUserNick(APICallback.OnResposeListener listener, String nick) {
        HashMap<String, String> param = new HashMap<>();
        // editUserNick, editUserPhone and editUserPassword are narrow forms of the same
        // user/editUser request: id plus one optional field. With an empty argument only id is
        // sent. All of them share tag 9.
        param.put("id", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        if (!TextUtils.isEmpty(nick)) {
            param.put("nickname", nick);
        }
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUser", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }

    /*8.2 修改用户手机号码 id 都不能为空 否则 无法识别*/
    public void editUserPhone(APICallback.OnResposeListener listener, String mobile) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        if (!TextUtils.isEmpty(mobile)) {
            param.put("mobile", mobile);
        }
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUser", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }

    /*8.2 修改用户密码*/
    public void editUserPassword(APICallback.OnResposeListener listener, String password) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        if (!TextUtils.isEmpty(password)) {
            param.put("password", password);
        }
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUser", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }


    /*9. 重置 密码*/
    public void resetPassword(APICallback.OnResposeListener listener, String mobile, String password) {
        // The reset is keyed by mobile, not by the stored id, so no stored user is read. It
        // reports under tag 9, the same tag as the user/editUser calls.
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("password", password);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/updateUserPassword", param);
        data.enqueue(new APICallback<String>(listener, 9));
    }

    /*10. 获取个人账号信息*/
    public void getUserDetail(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        // The id is read fresh on each call, so once a new id is stored, the next call asks for
        // that user's details; tag 10.
        param.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userDetail", param);
        data.enqueue(new APICallback<String>(listener, 10));
    }

    /*11. 验证 密码*/
    public void checkPassword(APICallback.OnResposeListener listener, String mobile, String password) {
        HashMap<String, String> param = new HashMap<>();
        // Password check against a mobile number; both are sent as given, under tag 11.
        param.put("mobile", mobile);
        param.put("password", password);
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/checkPassword", param);
        data.enqueue(new APICallback<String>(listener, 11));
    }

    //  获取附近地址位置  维度，经度
    public void getNearbayCity(APICallback.OnResposeListener listener, String latitude, String longitude) {

        // Coordinates arrive as strings and are forwarded unchanged, so their format is whatever
        // the caller produced; tag 13.
        HashMap<String, String> param = new HashMap<>();
        param.put("latitude", latitude);
        param.put("longitude", longitude);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/firstRegion", param);
        data.enqueue(new APICallback<String>(listener, 13));
    }

    //  pc 城市区域
    public void getCityRegion(APICallback.OnResposeListener listener, int pid) {
        // getCityRegion, getStreetRegion and getCommunitRegion all post pid to pc/regionList and
        // expect a List<PTCityBean>. They differ only in type ("10", "10", "30") and tag (1401,
        // 1402, 1403), so the city and street forms send identical fields and differ by tag alone.
        HashMap<String, String> param = new HashMap<>();
        param.put("pid", pid + "");
        param.put("type", "10");

        // The anonymous TypeToken subclass captures the full generic type List<PTCityBean>, which
        // List.class alone cannot express; APICallback receives it along with the tag.
        Type typetoToken = new TypeToken<List<PTCityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/regionList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 1401));
    }

    //  pc 街道社区
    public void getStreetRegion(APICallback.OnResposeListener listener, int pid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pid", pid + "");
        param.put("type", "10");

        Type typetoToken = new TypeToken<List<PTCityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/regionList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 1402));
    }

    //  pc 楼盘小区
    public void getCommunitRegion(APICallback.OnResposeListener listener, int pid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pid", pid + "");
        param.put("type", "30");

        Type typetoToken = new TypeToken<List<PTCityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/regionList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 1403));
    }

    //  图形验证码
    public void getImgeVeryCode(APICallback.OnResposeListener listener) {
        // Sends an empty form, so only the path and tag 15 identify the request.
        HashMap<String, String> param = new HashMap<>();

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("mutual/images/imagecode", param);
        data.enqueue(new APICallback<String>(listener, 15));
    }

    /*上传图片：
    common/pic
    参数：拧图片*/
    public void uploadSinglePic(APICallback.OnResposeListener listener, String imgPath) {
        // Debug trace only; it has no effect on the request.
        ILog.e1(" 1  uploadSinglePic");
        // Image upload uses a map of RequestBody parts and PostImageAPI instead of the string map
        // used elsewhere.
        HashMap<String, RequestBody> param = new HashMap<>();

        File file = new File(imgPath);
        // OkHttp reads the file only when the request body is written, so a missing or unreadable
        // path is not noticed here but shows up when the enqueued call runs.
        RequestBody photoRequestBody = RequestBody .create(MediaType.parse("multipart/form-data"), file);
        // The key carries a filename inside the part name: for /sdcard/a.jpg it becomes
        // img";filename="a.jpg, so a header that wraps the key as name="…" reads
        // name="img";filename="a.jpg". Only the last path segment of the file is used.
        param.put("img\";filename=\"" + file.getName(), photoRequestBody);

        Call<String> data = APIClient.getInstance().getAPIService().PostImageAPI("common/pic", param);
        data.enqueue(new APICallback<String>(listener, 16));
    }

    /*上传图片：
    common/pic
    参数：拧图片 ，无本地图片时 直接返回已有的图片地址*/
    public void uploadSinglePic(APICallback.OnResposeListener listener, String imgPath, String imgUrl) {
        // Lets a form submit either a newly picked local image or an image already on the server,
        // with the listener seeing tag 16 in both cases.
        ILog.e1(" 2  uploadSinglePic " + imgPath);
        // The local path wins: if imgPath is non-empty, imgUrl is ignored and the file is uploaded
        // exactly as in the two-argument form.
        if (!TextUtils.isEmpty(imgPath)) {
            HashMap<String, RequestBody> param = new HashMap<>();

            File file = new File(imgPath);
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            param.put("img\";filename=\"" + file.getName(), photoRequestBody);

            Call<String> data = APIClient.getInstance().getAPIService().PostImageAPI("common/pic", param);
            data.enqueue(new APICallback<String>(listener, 16));
        } else {
            // If both imgPath and imgUrl are empty, nothing is sent and the listener is never
            // called, so a caller waiting for tag 16 gets no callback.
            if (!TextUtils.isEmpty(imgUrl)) {

                // createImgResponData fills an APIResponse from the existing URL, so the listener
                // can read it in the same way as an upload result.
                APIResponse res = new APIResponse();
                res.createImgResponData(imgUrl);
                // With no local path but an existing URL, no request is made. The listener gets a
                // success built from that URL under code 16, then finish with 16 and 0, the same
                // code as after an upload. Both happen synchronously on the calling thread.
                listener.OnSuccessData(res, 16);
                listener.onFinishData(16, 0);
            }
        }
    }


    /*23. 添加房源*/
    public void addNewHouse(APICallback.OnResposeListener listener, Map<String, String> param) {

        // The caller builds the whole field map; nothing is added here, not even the user id. Tag
        // 17.
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/editUserHouse", param);
        data.enqueue(new APICallback<String>(listener, 17));
    }

    /*24. 首页 查询房源列表  附加参数 + 置顶数 + 当前城市*/
    public void getHomeAllHouseList(APICallback.OnResposeListener listener, int pageNum, HashMap<String, String> extreMap) {
        HashMap<String, String> param = new HashMap<>();
        // Order matters: the extra filters are copied first, then topNum, pageNum, pageSize and
        // city are written over them, so an extra entry with one of those keys is replaced.
        // Example: extreMap {region: X, pageNum: 9} with pageNum 2 sends region X and pageNum "2".
        // extreMap must be non-null, because putAll reads it.
        param.putAll(extreMap);
        //置顶
        param.put("topNum", topNum + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);
        //城市
        String city = SharedPreferencesUtils.getInstance().getString("easy_u_3_city");
        param.put("city", city);

        // Both house-list methods type their result as List<HouseBean> and report under tag 18.
        Type typetoToken = new TypeToken<List<HouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 18));
    }

    /*24. 查询房源列表*/
    public void getAllHouseList(APICallback.OnResposeListener listener, String key,
                                int minArea, int maxArea, int minPrice, int maxPrice, String region,
                                int communityId, int roomNum, int pageNum, int topNum) {
        // Every filter is optional: strings are sent only when non-empty and numbers only when
        // greater than zero, so 0 means no limit. Example: minPrice 0, maxPrice 200, roomNum 3
        // sends maxPrice "200" and roomNum "3" but no minPrice.
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            param.put("key", key + "");
        }
        if (minArea > 0) {
            param.put("minArea", minArea + "");
        }
        if (maxArea > 0) {
            param.put("maxArea", maxArea + "");
        }
        if (minPrice > 0) {
            param.put("minPrice", minPrice + "");
        }
        if (maxPrice > 0) {
            param.put("maxPrice", maxPrice + "");
        }
        if (!TextUtils.isEmpty(region)) {
            param.put("region", region + "");
        }
        if (communityId > 0) {
            param.put("communityId", communityId + "");
        }
        if (roomNum > 0) {
            param.put("roomNum", roomNum + "");
        }
        // topNum here is the argument, which hides the class constant; unlike getHomeAllHouseList,
        // no city is added.
        param.put("topNum", topNum + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);


        Type typetoToken = new TypeToken<List<HouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 18));
    }

    /*25. 查询房源详情
    参数：
房源ID： houseId*/
    public void getHouseDetail(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();
        // The stored user id is sent together with the house id, so the detail request names both
        // the house and the current user; tag 19.
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseDetail", param);
        data.enqueue(new APICallback<String>(listener, 19));
    }

    /*20. 关注房源
    urle：user/concernHouse
    参数：
房源ID：houseId*/
    public void concernHouse(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();
        // Same two fields, userId and houseId, as collectHouse below; this one posts to
        // user/concernHouse under tag 20, collectHouse to user/collectHouse under tag 22.
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/concernHouse", param);
        data.enqueue(new APICallback<String>(listener, 20));
    }

    /*21. 创建 房源跟进记录*/
/*urle：user/browseHouse
参数：
房源ID：houseId,用户ID：userId,摘要：remark,定制跟进ID：remarkId*/
    public void addHouseTips(APICallback.OnResposeListener listener, int houseId, String remark, int remarkId) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        // remark is always sent, and concatenating with "" turns a null remark into the text
        // "null". remarkId is optional and left out when 0 or less. Tag 21.
        param.put("remark", remark + "");
        /*remarkId 定制跟进ID */
        if (remarkId > 0) {
            param.put("remarkId", remarkId + "");
        }


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/browseHouse", param);
        data.enqueue(new APICallback<String>(listener, 21));
    }

    //22. 收藏房源
    public void collectHouse(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/collectHouse", param);
        data.enqueue(new APICallback<String>(listener, 22));
    }

    /*26. 房源 竞价 排名 列表*/
    public void houseRankDetail(APICallback.OnResposeListener listener, int houseId, int pageNum) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // The city is the network city from LocationManager; if that name is null, the
        // concatenation below sends the text "null".
        String city = LocationManager.getLocationManager().getNetCityName();

        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("pageNum", pageNum + "");
        // The page size here is not the class default but getBuyTotalNum from the cached system
        // config, so one page holds the configured number of entries. Typed as
        // List<RankPriceBean>, tag 23.
        int pageSize = SharedPreferencesUtils.getInstance().getSysCofig().getBuyTotalNum();
        param.put("pageSize", pageSize + "");
        param.put("city", city + "");

        Type typetoToken = new TypeToken<List<RankPriceBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseBiddingDetail", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 23));
    }

    /*27. 添加房源出售价格，bonus 出售 佣金
    参数：
房源ID:houseId，出售价：total,包佣金额：  cash   */
    public void addSellPrice(APICallback.OnResposeListener listener, int houseId, double total, double cash) {
        // Adding is an edit without an id: -1 makes editSellPrice leave sellId out of the request.
        // Both forms report under tag 24.
        editSellPrice(listener, houseId, -1, total, cash);
    }

    /*27.1  编辑  房源出售价格，bonus 出售 佣金
    参数：
房源ID:houseId，出售价：total,包佣金额：  cash   */
    public void editSellPrice(APICallback.OnResposeListener listener, int houseId, int sellId, double total, double cash) {
        HashMap<String, String> param = new HashMap<>();

        /* sellId 编辑时 需要传递*/
        if (sellId > 0) {
            // sellId is sent only when positive, which is the only difference between an edit and
            // a new entry.
            param.put("sellId", sellId + "");
        }

        param.put("houseId", houseId + "");
        // Doubles are formatted by Double.toString: 1500000 becomes "1500000.0", and values of ten
        // million or more switch to exponent form, so 12000000 becomes "1.2E7". No user id is
        // added to this request.
        param.put("total", total + "");
        param.put("cash", cash + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userOffer", param);
        data.enqueue(new APICallback<String>(listener, 24));
    }

    /*28. 删除 房源出售价格，bonus 出售 佣金 信息
    urle：user/deleteUserOffer
    参数：
房源ID:houseId，出售ID：sellId   */
    public void deleteSellPrice(APICallback.OnResposeListener listener, int houseId, int sellId) {
        HashMap<String, String> param = new HashMap<>();

        // Both ids are sent as written, with no range check, so a sellId of -1 or 0 goes out
        // unchanged; tag 25.
        param.put("sellId", sellId + "");
        param.put("houseId", houseId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/deleteUserOffer", param);
        data.enqueue(new APICallback<String>(listener, 25));
    }

    /*29. 添加 购买记录*/
    public void addBuyerPrice(APICallback.OnResposeListener listener, int houseId, double cash, double loan) {
        // Same add-as-edit pattern: an id of -1 is left out by editBuyerPrice. Both forms report
        // under tag 26.
        editBuyerPrice(listener, houseId, cash, loan, -1);
    }

    /*========= 29.1 编辑 购买记录*/
    public void editBuyerPrice(APICallback.OnResposeListener listener, int houseId, double cash, double loan, int id) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        // name is always the fixed text "temp". cash and loan use Double.toString formatting, as
        // in editSellPrice, and id is sent only when positive.
        param.put("name", "temp");
        param.put("cash", cash + "");
        param.put("loan", loan + "");
        param.put("houseId", houseId + "");
        if (id > 0) {
            param.put("id", id + "");
        }

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userHouseBid", param);
        data.enqueue(new APICallback<String>(listener, 26));
    }

    /*30. 查询 购买记录*/
    public void getMyBiddingHouse(APICallback.OnResposeListener listener, int pageNum) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);


        // Paged with the class default size "10"; typed as List<MyBiddingHusBean>, tag 27.
        Type typetoToken = new TypeToken<List<MyBiddingHusBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userHouseBuy", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 27));
    }

    //31. 删除 购买记录单项
    public void deleteBuyPrice(APICallback.OnResposeListener listener, int houseId) {
        // The single-item form wraps its argument in a one-element list, so an argument of 7 is
        // sent as idList "[7]". Both forms report under tag 28.
        List<Integer> ids = new ArrayList<>();
        ids.add(houseId);

        deleteBuyPrice(listener, ids);
    }

    //31.1 删除 购买记录
    public void deleteBuyPrice(APICallback.OnResposeListener listener, List<Integer> idList) {
        HashMap<String, String> param = new HashMap<>();
        // Gson renders the list as a JSON array string inside one form field: [3, 8] becomes
        // "[3,8]" and an empty list becomes "[]".
        param.put("idList", new Gson().toJson(idList));

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/deleteHouseBuy", param);
        data.enqueue(new APICallback<String>(listener, 28));
    }

    /* 32.已成交 房源*/
    public void myDealedHouse(APICallback.OnResposeListener listener, int pageNum) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // Both id and type are read from preferences, and the stored type is forwarded as it is,
        // so the list asked for depends on the stored user type at call time.
        int type = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);
        /*type 10-个人，20-经纪人*/
        param.put("type", type + "");   /*==> 类型 返回列表*/


        Type typetoToken = new TypeToken<List<UserDealedHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/buyHouseRecordList", param);
        // Typed as List<UserDealedHouseBean> under tag 29; dealedHouseRecord uses the same tag and
        // element type.
        data.enqueue(new APICallback<String>(listener, typetoToken, 29));
    }

    /* 33. 浏览 房源 扫描 等 记录 列表*/
    public void getUserScanHouse(APICallback.OnResposeListener listener, int pageNum) {
        // Delegates with an empty key, which the three-argument form drops, so no key filter is
        // sent.
        getUserScanHouse(listener, pageNum, "");
    }

    /* 33. 浏览 房源 扫描 等 记录 列表*/
    public void getUserScanHouse(APICallback.OnResposeListener listener, int pageNum, String key) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);
        // key is optional here, unlike getUserOverviewList, which always puts key even when null
        // or empty. Typed as List<UserScanHouseBean>, tag 30.
        if (!TextUtils.isEmpty(key)) {
            param.put("key", key + "");
        }

        Type typetoToken = new TypeToken<List<UserScanHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userLookHouseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 30));
    }


    /*34. 获取 关注的房源*/
    public void getUserFocusList(APICallback.OnResposeListener listener, int pageNum) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);


        // Followed and collected houses are both typed as List<ConcernHouseBean>, under tags 31
        // and 33 respectively.
        Type typetoToken = new TypeToken<List<ConcernHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/concernHouseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 31));
    }

    /*35. 取消关注 房源*/
    public void cancleConcernHouse(APICallback.OnResposeListener listener, List<Integer> idList) {
        HashMap<String, String> param = new HashMap<>();
        // Ids are sent as one JSON array field, in the same way as deleteBuyPrice and
        // cancleCollectHouse; tag 32, and tag 34 for the collected form.
        param.put("idList", new Gson().toJson(idList));

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/deleteConcernHouse", param);
        data.enqueue(new APICallback<String>(listener, 32));
    }

    /*36. 获取 收藏的房源*/
    public void getUserCollectList(APICallback.OnResposeListener listener, int pageNum) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);


        Type typetoToken = new TypeToken<List<ConcernHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/collectHouseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 33));
    }

    /*37. 取消收藏 房源*/
    public void cancleCollectHouse(APICallback.OnResposeListener listener, List<Integer> idList) {
        HashMap<String, String> param = new HashMap<>();
        param.put("idList", new Gson().toJson(idList));

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/deleteCollectHouse", param);
        data.enqueue(new APICallback<String>(listener, 34));
    }

    /*38. 获取 浏览的房源列表
    url：user/browseHouseList*/
    public void getUserOverviewList(APICallback.OnResposeListener listener, int pageNum, String key) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        // key is placed unconditionally, so a null or empty key is still in the map. Typed as
        // List<BrowseHouseBean>, tag 35.
        param.put("key", key);
        param.put("pageSize", pageSize);


        Type typetoToken = new TypeToken<List<BrowseHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/browseHouseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 35));
    }

    /*39. 房源成 交
    参数：
用户ID：userId，房源ID:houseId，totalId*/
    public void userDealHouse(APICallback.OnResposeListener listener, int houseId, int totalId) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        // totalId is passed through unchanged together with the stored user id and houseId; tag
        // 36.
        param.put("totalId", totalId + "");


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseBuySuccess", param);
        data.enqueue(new APICallback<String>(listener, 36));
    }

    /*39. 房源成交 前 校验*/
    public void checkBeforeDeal(APICallback.OnResposeListener listener, APICallback.OnCheckResponseListener checkResponseListener, int houseId, int totalId) {
        // Same three fields as userDealHouse, but posted to user/checkHouseBuy; the extra
        // OnCheckResponseListener is handed to APICallback together with tag 37.
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("totalId", totalId + "");


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/checkHouseBuy", param);
        data.enqueue(new APICallback<String>(listener, checkResponseListener, 37));
    }

    /*39.1 房源成交 前 校验  自定义 tag*/
    public void checkBeforeDeal(APICallback.OnResposeListener listener, int houseId, int tag) {
        // This overload sends no totalId and uses the caller's tag, so the result arrives under
        // whatever number the caller passes.
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/checkHouseBuy", param);
        data.enqueue(new APICallback<String>(listener, tag));

    }

    /*40. 获取 merge 城市的 区域列表
    传参  {"city":""}*/
    public void getAllCityRegion(APICallback.OnResposeListener listener, String city) {
        HashMap<String, String> param = new HashMap<>();
        // A null city is replaced by the empty string, so the field is always present; result
        // typed as List<PTCityBean>, tag 38.
        param.put("city", (city == null) ? "" : city);

        Type toToken = new TypeToken<List<PTCityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/regionGanged", param);
        data.enqueue(new APICallback<String>(listener, toToken, 38));
    }

    /*41. 微信 获取订单___购房保证金*/
    public void wechatGetBuyMarginOrder(APICallback.OnResposeListener listener, double price, int cashNum, double cashPrice) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        // type is fixed at "10" below, and price is sent only when positive.
        if (price > 0) {
            param.put("price", price + "");
        }

        // cashPrice goes only together with cashNum: when cashNum is 0 or less neither is sent,
        // whatever cashPrice holds. Example: price 0, cashNum 2, cashPrice 500 sends cashNum "2"
        // and cashPrice "500.0" but no price.
        if (cashNum > 0) {
            param.put("cashNum", cashNum + "");
            param.put("cashPrice", cashPrice + "");
        }

        param.put("type", "10");                      //支付类型-- 购买保证金
        param.put("userType", userType + "");


        // All four order methods post to pay/wechat under tag 39 and differ only in their fields,
        // mainly type, so a listener cannot tell them apart by tag.
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/wechat", param);
        data.enqueue(new APICallback<String>(listener, 39));
    }

    /*41.1 微信 获取订单___卖房保证金
参数：
 price
 userId
 houseIdList => "[2]" json 格式*/
    public void wechatGetSellMarginOrder(APICallback.OnResposeListener listener, double price, List<Integer> houseIdList,
                                         int cashNum, double cashPrice) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        if (price > 0) {
            param.put("price", price + "");
        }
        if (cashNum > 0) {
            param.put("cashNum", cashNum + "");
            param.put("cashPrice", cashPrice + "");
        }
        // houseIdList and its size are added together, and only for a non-empty list: [2, 5] gives
        // houseIdList "[2,5]" and num "2". type is "30".
        if (houseIdList != null && houseIdList.size() > 0) {
            param.put("houseIdList", new Gson().toJson(houseIdList));
            param.put("num", houseIdList.size() + "");
        }
        param.put("type", "30");                        //支付类型-- 卖方保证金
        param.put("userType", userType + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/wechat", param);
        data.enqueue(new APICallback<String>(listener, 39));
    }

    /* 41.2 微信 获取订单___置顶
 houseIdList 房源列表
 price 订单总金额
 topDayNum 置顶天数*/
    public void wechatShowTopOrder(APICallback.OnResposeListener listener, double price, int topDayNum, List<Integer> houseList) {
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId + "");
        if (price > 0) {
            param.put("price", price + "");
        }
        /*支付类型-- 置顶*/
        param.put("type", "70");
        // Unlike the two deposit orders, topDayNum and houseIdList are always sent here, with type
        // "70".
        param.put("topDayNum", topDayNum + "");
        param.put("userType", userType + "");
        param.put("houseIdList", "" + new Gson().toJson(houseList));


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/wechat", param);
        data.enqueue(new APICallback<String>(listener, 39));
    }


    /* 41.3 微信 获取订单___通用完整参数*/
    public void wechatGetOrder(APICallback.OnResposeListener listener, HashMap<String, String> param) {

        // The map is sent exactly as the caller built it; nothing is added, not even the user id.
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/wechat", param);
        data.enqueue(new APICallback<String>(listener, 39));
    }


    /*43. 获取 未支付 房源 列表 */
    public void getAllUnpayHouse(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // Only the stored user id is sent; typed as List<SellMarginHouseBean>, tag 40.
        param.put("userId", userId + "");


        Type typetoToken = new TypeToken<List<SellMarginHouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/houseNotLockList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 40));
    }

    /*44. 我的出售 房源 列表*/
    public void getAllSellHouse(APICallback.OnResposeListener listener, int pageNum, int type) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        // type comes from the caller here, not from the stored user type; typed as
        // List<HouseBean>, tag 41.
        param.put("type", type + "");
        param.put("pageSize", pageSize);

        Type typetoToken = new TypeToken<List<HouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userHouseList", param);
        data.enqueue(new APICallback<String>(listener, typetoToken, 41));
    }

    /*45. 用户切换 服务城市*/
    public void userChangeCity(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        //取定位城市信息
        String city = LocationManager.getLocationManager().getNetCityName();
        param.put("userId", userId + "");
        param.put("city", city);


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userCutCity", param);
        data.enqueue(new APICallback<String>(listener, 42));
    }

    /*45. 用户切换 服务城市*/
    public void userChangeCity(APICallback.OnResposeListener listener, String city) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");

        param.put("userId", userId + "");
        param.put("city", city);


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userCutCity", param);
        data.enqueue(new APICallback<String>(listener, 42));
    }


    /*46. 用户撤销房源*/
    public void userUndoHus(APICallback.OnResposeListener listener, int houseId, String message, int lockType) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");

        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("message", message);
        // message is placed even if null; tag 43.
        param.put("lockType", lockType + "");/*lockType => 是否锁定下架*/

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/revocationHouse", param);
        data.enqueue(new APICallback<String>(listener, 43));
    }

    /*46.1 获取 用户撤销房源 的 房源详情*/
    public void userGetRecoverHusDet(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        // Only houseId is sent, with no user id, to user/houseDetail, a different path from the
        // pc/houseDetail used by getHouseDetail; tag 44.
        param.put("houseId", houseId + "");
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseDetail", param);
        data.enqueue(new APICallback<String>(listener, 44));
    }

    /* 47. 获取 用户 置顶 房源 详情*/
    public void getUserTopDet(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        // Looked up by house id alone; tag 45.
        param.put("houseId", houseId + "");
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseTopDetail", param);
        data.enqueue(new APICallback<String>(listener, 45));
    }

    /* 48.获取 用户 可以置顶 房源*/
    public void getUserAbleTopHouse(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");

        // Typed as List<HouseBean>, the same element type as the house lists; tag 46.
        Type type = new TypeToken<List<HouseBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/topHouseList", param);
        data.enqueue(new APICallback<String>(listener, type, 46));
    }

    /* 49.切换房源置顶状态
    参数：
        - Id：houseId   => 房源id
        - 说明： 注意此接口 会自动切换状态  根据当前的置顶状态 自动切换 不需要参数*/
    public void switchTopHouse(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        // houseId is the only field; tag 47.
        param.put("houseId", houseId + "");
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseTopStop", param);
        data.enqueue(new APICallback<String>(listener, 47));
    }

    /* 50. 获取 所有 服务城市*/
    public void getAllServiceCity(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();

        // No fields at all; the result is typed as List<PTCityBean> under tag 48, the element type
        // the region lists also use.
        Type type = new TypeToken<List<PTCityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/cityList", param);
        data.enqueue(new APICallback<String>(listener, type, 48));
    }


    /* 51. 获取 资金明细*/
    public void getAllMarginItem(APICallback.OnResposeListener listener, int type) {
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        //取定位城市信息
        String city = LocationManager.getLocationManager().getNetCityName();
        HashMap<String, String> param = new HashMap<>();
        param.put("userType", userType + "");   //用户类型 10 - 个人 20 - 经纪人
        param.put("type", type + "");            // 购房资金 ==> 10 出售资金 ==> 20
        param.put("city", city + "");
        param.put("userId", userId + ""); //用户ID

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userAmountDetail", param);
        data.enqueue(new APICallback<String>(listener, 49));
    }

    /* 52. 获取 明细*/
    public void getMarginDetail(APICallback.OnResposeListener listener, int userAmountId, int pageNum, int cashPriceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userAmountId", userAmountId + "");
        param.put("pageNum", pageNum + "");            // 第几页
        // This form fixes the page size at 10; the overload below takes it from the caller. Both
        // expect List<MarginDetailBean> under tag 50.
        param.put("pageSize", 10 + "");
        param.put("cashPriceId", cashPriceId + "");
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/expenditureLogList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<MarginDetailBean>>() {
        }.getType(), 50));
    }

    /* 52.1 获取 明细*/
    public void getMarginDetail(APICallback.OnResposeListener listener, int userAmountId, int pageNum, int pageSize, int cashPriceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userAmountId", userAmountId + "");
        param.put("pageNum", pageNum + "");            // 第几页
        param.put("pageSize", pageSize + "");
        param.put("cashPriceId", cashPriceId + "");
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/expenditureLogList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<MarginDetailBean>>() {
        }.getType(), 50));
    }

    /*  地图 搜索 周围房源 比较多 字段说明*/
    public void getMapNearHouse(APICallback.OnResposeListener listener, int hierarchy, double latitude, double longitude, int radius) {
        HashMap<String, String> param = new HashMap<>();
        //hierarchy 搜索等级  10:市级  20:区域级别  30:小区级别
        param.put("hierarchy", "" + hierarchy);
        //点击标记的维度
        param.put("latitude", "" + latitude);
        //点击标记的 经度
        param.put("longitude", "" + longitude);
        //半径 km
        param.put("radius", "" + radius);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/mapSeekHouse", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<MapMarkerRegionBean>>() {
        }.getType(), 50));

    }

    /*   地图 搜索 小区 房源列表*/
    public void getHouseInCommunity(APICallback.OnResposeListener listener, int pageNum, int communityId) {
        HashMap<String, String> param = new HashMap<>();

        // The page size is written inline as 10, and city is a fixed text rather than the stored
        // city; typed as List<HouseBean>, tag 52.
        param.put("pageNum", pageNum + "");
        param.put("pageSize", 10 + "");
        //小区id
        param.put("communityId", communityId + "");
        param.put("city", "武汉市");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/mapHouseList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<HouseBean>>() {
        }.getType(), 52));
    }

    /*获取 房源交易流程*/
    public void getSellingProgress(APICallback.OnResposeListener listener, int houseId, String dealNo) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int type = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");

        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("dealNo", dealNo);

        // 按 用户类型 换算 进度类型：20 => 10 ，其他 => 20
        if (type == 20) {
            type = 10;
        } else {
            type = 20;
        }
        param.put("type", type + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/sellHouseProgress", param);
        data.enqueue(new APICallback<String>(listener, 53));
    }


    /* 用户 操作 日志
    参数：
    用户ID:userId，手机型号：phoneModel，参数类型:type，参数内容:content*/
    public void recodeUserLog(APICallback.OnResposeListener listener, int type, String phoneModel, String content) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");

        // phoneModel and content are optional, and only userId and type are always sent. The
        // five-argument overload below adds an optional houseId; both report under tag 54.
        param.put("userId", userId + "");
        /*参数类型*/
        param.put("type", type + "");
        if (!TextUtils.isEmpty(phoneModel)) {
            param.put("phoneModel", phoneModel);
        }
        if (!TextUtils.isEmpty(content)) {
            param.put("content", content);
        }

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/recordUserOperate", param);
        data.enqueue(new APICallback<String>(listener, 54));
    }

    /**
     * Same log request, with houseId added when it is positive; 0 or less leaves it out.
     */
    public void recodeUserLog(APICallback.OnResposeListener listener, int type, String phoneModel, String content, int houseId) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");

        param.put("userId", userId + "");
        /*参数类型*/
        param.put("type", type + "");
        if (houseId > 0) {
            param.put("houseId", houseId + "");
        }
        if (!TextUtils.isEmpty(phoneModel)) {
            param.put("phoneModel", phoneModel);
        }
        if (!TextUtils.isEmpty(content)) {
            param.put("content", content);
        }

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/recordUserOperate", param);
        data.enqueue(new APICallback<String>(listener, 54));
    }

    /*56. 获取  用户点评/任务 列表 （房源）*/
    public void getUserTaskHouses(APICallback.OnResposeListener listener, int evaluateType) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        // getUserTaskHouses and getUserTaskService post the same fields to anapTask/houTaskList
        // except type ("10" against "20"), report under tags 551 and 552, and type the list as
        // List<JudgeOverBean>.
        param.put("type", "10");
        param.put("evaluateType", evaluateType + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/houTaskList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<JudgeOverBean>>() {
        }.getType(), 551));
    }

    /*56.1 获取 服务 列表*/
    public void getUserTaskService(APICallback.OnResposeListener listener, int evaluateType) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("type", "20");
        param.put("evaluateType", evaluateType + "");


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/houTaskList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<JudgeOverBean>>() {
        }.getType(), 552));
    }

    /*57. Ali 获取订单*/
    public void aliGetOrder(APICallback.OnResposeListener listener, HashMap<String, String> param) {

        // Posts the caller-built map to pay/alipay unchanged; tag 56.
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pay/alipay", param);
        data.enqueue(new APICallback<String>(listener, 56));
    }

    /*58  获取房源任务评价列表*/
    public void getUserHusService(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        // type is fixed at "10" with one houseId; typed as List<JudgeOverBean>, tag 57.
        param.put("type", "10");
        param.put("houseId", houseId + "");         //房源id

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/houTaskEvaluateList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<JudgeOverBean>>() {
        }.getType(), 57));
    }

    /*59.  获取  房源任务评价详情
    参数：userId：用户id，taskId：任务id，evaluateType：评价类型，houseId：房源id
     * 编号：number*/
    public void getUserHusJudgeDetail(APICallback.OnResposeListener listener, int taskId, int evaluateType,
                                      int houseId, String number, int userType) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("taskId", taskId + "");
        // The house form of the detail request: type "10" plus houseId. getUserJudgeDetail below
        // sends type "20" with no houseId. Tags 581 and 582; a null number is sent as the text
        // "null".
        param.put("type", "10");
        //编号
        param.put("number", number + "");
        param.put("houseId", houseId + "");
        param.put("evaluateType", evaluateType + "");
        //用户类型 10-个人，20-经纪人
        param.put("userType", userType + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/taskEvaluateDetail", param);
        data.enqueue(new APICallback<String>(listener, 581));
    }

    /*59.1  获取  服务  评价详情*/
    public void getUserJudgeDetail(APICallback.OnResposeListener listener, int taskId, int evaluateType, String number, int userType) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("taskId", taskId + "");          //任务id
        param.put("type", "20");
        param.put("number", number + "");          //编号
        param.put("evaluateType", evaluateType + "");
        //用户类型 10-个人，20-经纪人
        param.put("userType", userType + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/taskEvaluateDetail", param);
        data.enqueue(new APICallback<String>(listener, 582));
    }

    /*60. 修改用户 点评任务 任务评价

    taskId: 任务id

    evaluate：评分

    content：评价建议

    houseId：房源id

    number：编号=》是字符串

    taskName：任务名

    userType：10-个人，20-经纪人*/

    public void editUserTaskEvaluate(APICallback.OnResposeListener listener, int taskId, String taskName, int type,
                                     String number, int houseId, int evaluate, String content, int evaluateType, int userType) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("taskId", taskId + "");
        param.put("taskName", taskName);
        // The caller supplies type here, unlike the task list requests that fix it. houseId and
        // evaluate are dropped when 0 or less, while taskName and content are always put, even
        // when null. statusType is always "10". Tag 59.
        param.put("type", type + "");
        //编号
        param.put("number", number + "");

        if (houseId > 0) {
            param.put("houseId", houseId + "");         //房源id
        }

        if (evaluate > 0) {
            param.put("evaluate", evaluate + "");    //评分
        }

        param.put("content", content);         //评价建议

        param.put("evaluateType", evaluateType + "");
        param.put("userType", userType + "");
        //状态
        param.put("statusType", "10");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("anapTask/userEvaluateTask", param);
        data.enqueue(new APICallback<String>(listener, 59));
    }

    /*系统意见反馈
urle：evaluate/submitProposal
参数：用户ID：userId，反馈意见：content*/

    public void editUserAdvice(APICallback.OnResposeListener listener, String content) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        // content is put as given along with the stored user id; tag 60.
        param.put("content", content);         //反馈意见

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("evaluate/submitProposal", param);
        data.enqueue(new APICallback<String>(listener, 60));
    }

    /*61  进行 安心锁 锁定 或者 解锁
    urle： user/userInstallLock
参数：类型:type， 房源ID:houseId,         员工code：staffCode,   备注:remark*/
    public void editHouseLock(APICallback.OnResposeListener listener, int houseId, int type, String staffCode, String remark) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("houseId", houseId + "");
        param.put("userId", userId + "");
        // houseId, userId and type are always sent, and staffCode and remark only when non-empty.
        // The one request covers both lock operations, told apart by type; tag 61.
        param.put("type", type + "");
        if (!TextUtils.isEmpty(staffCode)) {
            param.put("staffCode", staffCode + "");         //员工编号
        }
        if (!TextUtils.isEmpty(remark)) {
            param.put("remark", remark + "");               //备注
        }


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userInstallLock", param);
        data.enqueue(new APICallback<String>(listener, 61));
    }


    /*62. 获取 消息 概览*/
    public void getUserMsgOverview(APICallback.OnResposeListener listener, int pageNum) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);

        // Paged with the class default size; typed as List<UserMsgBean>, tag 62. getTypeMsgList
        // below adds a type filter and uses the same element type under tag 63.
        Type type = new TypeToken<List<UserMsgBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userMessageFirst", param);
        data.enqueue(new APICallback<String>(listener, type, 62));
    }

    /*  63 获取 消息
  用户id：userId
参数：第几页：pageNum
type 消息类型*/

    public void getTypeMsgList(APICallback.OnResposeListener listener, int type, int pageNum) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize);
        param.put("type", type + "");

        Type typeString = new TypeToken<List<UserMsgBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userMessageList", param);
        data.enqueue(new APICallback<String>(listener, typeString, 63));
    }


    /*64  修改 消息状态 为已读
    参数：messageIdList" => "[1]"  => id json 字符串*/
    public void readUserMsg(APICallback.OnResposeListener listener, int msgId) {
        HashMap<String, String> param = new HashMap<>();
        List<Integer> temp = new ArrayList<>();
        temp.add(msgId);
        // The single id is wrapped in a list and serialised, so message 12 is sent as
        // messageIdList "[12]"; tag 64.
        param.put("messageIdList", new Gson().toJson(temp));

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/readUserMessage", param);
        data.enqueue(new APICallback<String>(listener, 64));
    }

    /*65  获取 锁 房源信息 扫闭门锁 扫二维码进入
请求url：    lock/houseLockDetail
参数：
    1.        锁 编号 lockCode
  2.        操作类型 type*/
    public void getHusByLockCode(APICallback.OnResposeListener listener, String lockCode, int type) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("lockCode", lockCode);
        param.put("type", type + "");

        // getHusByLockCode, getHusByHouseId and isUserScanningHus all expect
        // List<HouseEquipTagBean>, looked up by lock code, by house id or by user id alone, under
        // tags 65, 66 and 68.
        Type type1 = new TypeToken<List<HouseEquipTagBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/houseLockDetail", param);
        data.enqueue(new APICallback<String>(listener, type1, 65));
    }

    /*65  获取 锁 房源信息 房源详情入口
请求url：    lock/houseDetailLock
参数：

        1.房源id
        houseId*/
    public void getHusByHouseId(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");               //房源id

        Type type1 = new TypeToken<List<HouseEquipTagBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/houseDetailLock", param);
        data.enqueue(new APICallback<String>(listener, type1, 66));
    }


    /*65  获取 锁 密码
请求url：    lock/getLockPassword
参数：

        1.设备code
        deviceCode*/
    public void getHusLockPassword(APICallback.OnResposeListener listener, String deviceCode) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        // Sends deviceCode with the stored user id; no list type is given, tag 67.
        param.put("deviceCode", deviceCode);               //设备code

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/getLockPassword", param);
        data.enqueue(new APICallback<String>(listener, 67));
    }

    //  66 判断用户 是否正在 借阅房源  判断当前用户是否在借阅
    public void isUserScanningHus(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");

        Type type1 = new TypeToken<List<HouseEquipTagBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/judgeLookHouse", param);
        data.enqueue(new APICallback<String>(listener, type1, 68));
    }


    /*67. 通知后台 用户 开锁*/
    public void notifyUserUnlock(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        // Stored user id and house id only; tag 69.
        param.put("houseId", houseId + "");               //房源id


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/openHouseLock", param);
        data.enqueue(new APICallback<String>(listener, 69));
    }

    /*68  借阅房源 上报 报损 信息
用户 id：userId
开锁记录ID：lockOpenLogId
房源id：houseId
开始报损时间：start
备注：remark
图片： imgs
设备与报损状态：equipList*/
    public void reportHusDemage(APICallback.OnResposeListener listener, int houseId, int lockOpenLogId, String remark,
                                String start, String imgs, String equipList) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("lockOpenLogId", lockOpenLogId + "");

        // start, imgs and equipList are placed as the strings given, so the caller does all their
        // formatting; only remark is optional. Tag 70.
        param.put("start", start);
        param.put("imgs", imgs);

        if (!TextUtils.isEmpty(remark)) {
            param.put("remark", remark + "");               //备注
        }
        param.put("equipList", equipList);

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/createUserLookHouse", param);
        data.enqueue(new APICallback<String>(listener, 70));
    }

    /*关闭开锁  【 只有在借阅状态下进行 关闭 开锁 】*/
    public void finishScanHus(APICallback.OnResposeListener listener, int houseId, String lockCode) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        // Stored user id, house id and lock code, all always sent; tag 71.
        param.put("lockCode", lockCode);


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/closeLockOpen", param);
        data.enqueue(new APICallback<String>(listener, 71));
    }

    /* 69  出售房源 报损 变更价格
参数：
          房源id：houseId
         用户id：  userId
         开锁记录id： lockOpenLogId
        开始时间：  start
        图片： imgs
        设备与报损状态：     equipList
        改动后的 金额：       price
        原因：               remark*/
    public void reportSellDemage(APICallback.OnResposeListener listener, int houseId, int lockOpenLogId, String start,
                                 String imgs, String equipList, double price, String remark) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("lockOpenLogId", lockOpenLogId + "");
        param.put("start", start);
        param.put("imgs", imgs);
        param.put("equipList", equipList);
        // Every field is always sent, remark included; price uses Double.toString, so 980000
        // becomes "980000.0". Tag 72.
        param.put("price", price + "");
        param.put("remark", remark);


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/sellLookHouse", param);
        data.enqueue(new APICallback<String>(listener, 72));
    }

    /* 70. 获取 成交 房源 佣金
参数：用户 id：userId*/
    public void getCommisCount(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // Only the stored user id is sent; tag 73.
        param.put("userId", userId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userAssistDetail", param);
        data.enqueue(new APICallback<String>(listener, 73));
    }

    /* 71 获取 某城市 所有的 配置 项
参数：city*/
    public void getCityConfig(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        String city = LocationManager.getLocationManager().getNetCityName();
        // If the network city is empty or null, the method returns without sending anything and
        // the listener is never called; only a non-empty city leads to a request under tag 74.
        if (!TextUtils.isEmpty(city)) {
            param.put("city", city);
            Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/getCityConfig", param);
            data.enqueue(new APICallback<String>(listener, 74));
        }
    }

    /* 71.1 获取 任务 配置 列表*/
    public void getTaskConfigList(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        String city = LocationManager.getLocationManager().getNetCityName();
        // Unlike getCityConfig, this sends the network city even when it is empty; typed as
        // List<TaskConfigBean>, tag 75.
        param.put("city", city);

        Type type = new TypeToken<List<TaskConfigBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("task/getTaskConfig", param);
        data.enqueue(new APICallback<String>(listener, type, 75));

    }

    /**
     * All five fields, including the caller's report type, are always sent; tag 76.
     */
    public void reportLockDemage(APICallback.OnResposeListener listener, int houseId, String content, String lockImgs, int type) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("userId", userId + "");
        param.put("houseId", houseId + "");
        param.put("content", content);
        param.put("lockImgs", lockImgs);
        // 报告 类型
        param.put("type", type + "");


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/userReportLock", param);
        data.enqueue(new APICallback<String>(listener, 76));
    }

    /*72. 上传 用户 坐标
参数：  房源 id：houseId,    锁 code：lockCode,  纬度：latitude,  经度：longitude*/
    public void uploadLocationBefore(APICallback.OnResposeListener listener, int houseId, String lockCode) {
        HashMap<String, String> param = new HashMap<>();

        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // The coordinates come from the strings stored under "geoLat" and "geoLng", not from
        // LocationManager, so they are whatever was last saved there; tag 77.
        String latitude = SharedPreferencesUtils.getInstance().getString("geoLat");
        String longitude = SharedPreferencesUtils.getInstance().getString("geoLng");

        param.put("userId", userId + "");

        param.put("houseId", houseId + "");
        param.put("lockCode", lockCode);
        param.put("latitude", latitude);
        param.put("longitude", longitude);


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/getUserAddress", param);
        data.enqueue(new APICallback<String>(listener, 77));
    }

    /* 73 获取首页 广告*/
    public void getHomeADs(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();

        // Always the first page of six items, typed as List<HomeAdBeans>, tag 78.
        param.put("pageNum", "1");
        param.put("pageSize", "6");

        Type type = new TypeToken<List<HomeAdBeans>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/bannerList", param);
        data.enqueue(new APICallback<String>(listener, type, 78));
    }

    /* 74. 获取 所有的 咨询列表*/
    public void getConclu(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();

        // No fields; the whole list is typed as List<ConsulteBigTitleBean> under tag 79.
        Type type = new TypeToken<List<ConsulteBigTitleBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/consultationList", param);
        data.enqueue(new APICallback<String>(listener, type, 79));
    }

    /* 75.  获取 资讯 详情
     * 参数：
     * consultationId:咨询id
     */

    public void getConcluDetail(APICallback.OnResposeListener listener, int consultationId) {
        HashMap<String, String> param = new HashMap<>();
        // Looked up by consultationId alone; tag 80.
        param.put("consultationId", consultationId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/getConsultation", param);
        data.enqueue(new APICallback<String>(listener, 80));
    }

    /* 76.  获取 常见问题
    标题: key*/
    public void getCommonQuesList(APICallback.OnResposeListener listener, String key) {
        HashMap<String, String> param = new HashMap<>();
        // key is put even when null or empty; typed as List<AutoQuestionLinkBean>, tag 81.
        param.put("key", key);

        Type type = new TypeToken<List<AutoQuestionLinkBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/consultationQAList", param);
        data.enqueue(new APICallback<String>(listener, type, 81));
    }

    /* 77. 获取 title 自动联想 */
    public void getAutoQuesLink(APICallback.OnResposeListener listener, String title) {
        HashMap<String, String> param = new HashMap<>();
        // title is sent as given; typed as List<CommonQuesBean>, tag 82.
        param.put("title", title);

        Type type = new TypeToken<List<CommonQuesBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/consultationTitleAll", param);
        data.enqueue(new APICallback<String>(listener, type, 82));
    }

    /* 78. 获取 常见问题 详细
    参数：
    qaId:常见问题id*/
    public void getCommquesDet(APICallback.OnResposeListener listener, int qaId) {
        HashMap<String, String> param = new HashMap<>();
        // Looked up by qaId alone; tag 83.
        param.put("qaId", qaId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/consultationQADetail", param);
        data.enqueue(new APICallback<String>(listener, 83));
    }

    /* 79. 获取 市场 行情*/
    public void getHoseNew(APICallback.OnResposeListener listener, int type, int pageNum) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type + "");
        param.put("pageNum", pageNum + "");
        // Paged with an inline size of "10"; typed as List<HouseEstNews>, tag 84.
        param.put("pageSize", "10");

        Type typetoKen = new TypeToken<List<HouseEstNews>>() {
        }.getType();

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/marketQuotationList", param);
        data.enqueue(new APICallback<String>(listener, typetoKen, 84));
    }

    /* 80.  房源 扫描 （房源 签到）*/
    public void sellerNewLockTime(APICallback.OnResposeListener listener, int houseId) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        /*房源id： houseId   +  用户id： userId*/
        param.put("userId", userId + "");
        // Stored user id and house id only; tag 85.
        param.put("houseId", houseId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("lock/anewLockTime", param);
        data.enqueue(new APICallback<String>(listener, 85));
    }


    /* 81.  获取 户型 图表 */
    public void getPriceTable(APICallback.OnResposeListener listener, int communityId, String layout) {
        HashMap<String, String> param = new HashMap<>();

        // Both filters are optional: communityId only when positive and layout only when
        // non-empty, so with neither the form is empty. Typed as List<PriceTableItemBean>, tag 86.
        if (communityId > 0) {
            param.put("communityId", communityId + "");      //小区id
        }
        if (!TextUtils.isEmpty(layout)) {
            param.put("layout", layout);
        }


        Type type = new TypeToken<List<PriceTableItemBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseGraph", param);
        data.enqueue(new APICallback<String>(listener, type, 86));
    }

    //  82. 获取 小区 搜索  模糊匹配
    public void getSearchCommuniyt(APICallback.OnResposeListener listener, String key) {
        HashMap<String, String> param = new HashMap<>();

        // An empty key sends no key at all; typed as List<PTCommunityBean>, tag 87.
        if (!TextUtils.isEmpty(key)) {
            param.put("key", key);      //小区名
        }


        Type type = new TypeToken<List<PTCommunityBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/getCommunitKey", param);
        data.enqueue(new APICallback<String>(listener, type, 87));
    }

    /*85. 房源出售记录列表 （已成交 房源）
    城市：city
集合： merge*/
    public void dealedHouseRecord(APICallback.OnResposeListener listener, int pageNum, HashMap<String, String> extra) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNum", pageNum + "");
        param.put("pageSize", "10");
        // An empty key is removed from the caller's own map before copying, so the caller sees
        // that entry gone afterwards; a non-empty key stays.
        if (extra.containsKey("key") && TextUtils.isEmpty(extra.get("key"))) {
            extra.remove("key");
        }
        //城市
        String city = SharedPreferencesUtils.getInstance().getString("easy_u_3_city");
        param.put("city", city);

        // Here the extras are copied last, so they override pageNum, pageSize and city, the
        // reverse of getHomeAllHouseList. Example: extra {city: A} replaces the stored city with
        // A.
        param.putAll(extra);  //region communityId  roomNum   key



        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/houseRecordList", param);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<UserDealedHouseBean>>() {}.getType(), 29));
    }

    /*86. 获取 系统 配置  城市 传空*/
    public void getSystemConfig(APICallback.OnResposeListener listener) {
        HashMap<String, String> param = new HashMap<>();
        // city is present but empty; tag 89.
        param.put("city", "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/getSysConfig", param);
        data.enqueue(new APICallback<String>(listener, 89));
    }

    /*87. 用户退款
    urle：user/userRefundPrice
参数：用户ID：userId，用户类型：userType，   cashId:公司账户id*/
    public void payBackMargin(APICallback.OnResposeListener listener, int cashId) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int type = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // Stored user type and id plus the caller's cashId; tag 90.
        param.put("userType", type + "");
        param.put("userId", userId + "");
        param.put("cashId", cashId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userRefundPrice", param);
        data.enqueue(new APICallback<String>(listener, 90));
    }

    /*88.  用户提现 ----> */
    public void userTakePrice(APICallback.OnResposeListener listener, int cashId, double price, int type, String userName, String userPhone, String bankCode, int payWay) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        /*公司账户id： cashId
        提现价格 ： price
        用户type：type
        用户id： userId*/
        param.put("cashId", cashId + "");
        // price is formatted with Double.toString, so 100 becomes "100.0". userName and userPhone
        // are concatenated with "", so null values go out as the text "null".
        param.put("price", price + "");
        param.put("userId", userId + "");
        param.put("type", type + "");
        /*注意 ： 这里的userPhone 需要的是用户在平台注册的 手机号*/
        param.put("userName", userName + "");
        param.put("userPhone", userPhone + "");
        /*payWay => 支付方式*/
        param.put("payWay", payWay + "");
        // bankCode is sent only when non-empty; tag 91.
        if (!TextUtils.isEmpty(bankCode)) {
            param.put("bankCode", bankCode);
        }

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/userTakePrice", param);
        data.enqueue(new APICallback<String>(listener, 91));
    }

    /*88.1 微信提现
    参数：
    cashId
    price:价格
    微信用户id：bankCode
    姓名：userName，
    手机号：userPhone*/
    public void userWechatTakePrice(APICallback.OnResposeListener listener, int cashId, double price, String userName, String userPhone, String bankCode) {
        // Passes type 20 and payWay 20, with bankCode passed through and dropped when empty.
        userTakePrice(listener, cashId, price, 20, userName, userPhone, bankCode, 20);
    }

    /* 88.2 支付宝提现
参数：
    cashId
    price:价格
    姓名：userName，
    手机号：userPhone*/
    public void userAlipayTakePrice(APICallback.OnResposeListener listener, int cashId, double price, String userName, String userPhone) {
        // Passes type 10 and payWay 10. bankCode is the non-empty text "0", so the field is always
        // sent with the value "0".
        userTakePrice(listener, cashId, price, 10, userName, userPhone, "0", 10);
    }

    /*89.  获取 置顶 退款*/
    public void getTopShowRefund(APICallback.OnResposeListener listener, int houseId, String userName, String userPhone, String bankCode, int payWay) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        // The two getTopShowRefund overloads post to different paths: this one to
        // user/houseTopRefund under tag 92, and the (houseId, pageNum) form to
        // user/houseTopRecordList under tag 93.
        param.put("houseId", houseId + "");
        param.put("userId", userId + "");

        param.put("userName", userName + "");
        param.put("userPhone", userPhone + "");
        /*payWay => 支付方式*/
        param.put("payWay", payWay + "");
        if (!TextUtils.isEmpty(bankCode)) {
            param.put("bankCode", bankCode);
        }


        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseTopRefund", param);
        data.enqueue(new APICallback<String>(listener, 92));
    }

    /*89.1  获取 置顶 记录 列表*/
    public void getTopShowRefund(APICallback.OnResposeListener listener, int houseId, int pageNum) {
        HashMap<String, String> param = new HashMap<>();
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        param.put("houseId", houseId + "");
        param.put("userId", userId + "");

        // Paged with an inline size of "10"; typed as List<MyTopHisItemBean>.
        param.put("pageNum", pageNum + "");
        param.put("pageSize", "10");


        Type type = new TypeToken<List<MyTopHisItemBean>>() {
        }.getType();
        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("user/houseTopRecordList", param);
        data.enqueue(new APICallback<String>(listener, type, 93));
    }

    /*91.  获取 市场 行情 详情*/
    public void getHusNewsDet(APICallback.OnResposeListener listener, int quotationId) {
        HashMap<String, String> param = new HashMap<>();

        // Looked up by quotationId alone; tag 95.
        param.put("quotationId", quotationId + "");

        Call<String> data = APIClient.getInstance().getAPIService().PostAPI("pc/marketQuotationDetail", param);
        data.enqueue(new APICallback<String>(listener, 95));
    }


    /*获取 可进入 时间列表*/
    public void getOpenHouseHours(APICallback2.OnResposeListener listener, String houseId){
        // The house number goes into the path, not a form: houseId "H8" gives
        // houses/H8/open-house-hours, and String.valueOf turns a null houseId into "null". This
        // request uses GetAPI2 and APICallback2, with that class's listener type, under tag 100.
        String ACTION =  "houses/{house-no}/open-house-hours".replace("{house-no}", String.valueOf(houseId));

        Call<String> data = APIClient.getInstance().getAPIService().GetAPI2(ACTION);
        data.enqueue(new APICallback2<String>(listener, 100));
    }


    /*添加 房源 可进入 时间*/
    public void addOpenHouseHours(APICallback.OnResposeListener listener, String houseId,String week ,String selected){
        HashMap<String, String> param = new HashMap<>();

        // ":00" is appended to whatever time text the caller passes, so "09:30" becomes
        // "09:30:00".
        param.put("selected", selected+":00");

        // week is added as a final path segment: houseId "H8" with week W gives
        // houses/H8/open-house-hours/W.
        String ACTION =  "houses/{house-no}/open-house-hours".replace("{house-no}", String.valueOf(houseId)) +
                "/" + week;

        // org.json's JSONObject turns the one-entry map into a JSON body such as
        // {"selected":"09:30:00"}, which is sent through PutAPI with an application/json UTF-8
        // content type; tag 101.
        RequestBody requestBody = RequestBody .create(MediaType.parse("application/json;charset=UTF-8"), new JSONObject(param).toString());

        Call<String> data = APIClient.getInstance().getAPIService().PutAPI(ACTION, requestBody);
        data.enqueue(new APICallback<String>(listener, 101));
    }

    /*删除 房源 可进入 时间*/
    public void deleteOpenHouseHours(APICallback.OnResposeListener listener, String houseId,String week){
        String ACTION =  "houses/{house-no}/open-house-hours".replace("{house-no}", String.valueOf(houseId)) +
                "/" + week;

        // DeleteAPI on the same path that addOpenHouseHours writes to, with no body; tag 102.
        Call<String> data = APIClient.getInstance().getAPIService().DeleteAPI(ACTION);
        data.enqueue(new APICallback<String>(listener, 102));
    }

    /*93.  房源可预约 时间列表*/
    public void getOpenHouseBookings(APICallback.OnResposeListener listener){
        // Fixed path with no house number; uses GetAPI and APICallback rather than the "2"
        // variants, typed as List<OHHOptionsBean>, tag 103.
        String ACTION =  "houses/open-house-bookings";

        Call<String> data = APIClient.getInstance().getAPIService().GetAPI(ACTION);
        data.enqueue(new APICallback<String>(listener, new TypeToken<List<OHHOptionsBean>>() {}.getType(),
                103));
    }

    /*94.  房源可预约 时间列表 通过房源no*/
    public void getOpenHouseBookingsByHouseNo(APICallback2.OnResposeListener listener, String houseId){
        // Here houseId goes straight into String.replace, which throws a NullPointerException for
        // a null replacement, unlike the String.valueOf form above. Uses GetAPI2 and APICallback2
        // with List<OHHOptionsBean>, tag 104.
        String ACTION =  "houses/{house-no}/open-house-bookings".replace("{house-no}",houseId);

        Call<String> data = APIClient.getInstance().getAPIService().GetAPI2(ACTION);
        data.enqueue(new APICallback2<String>(listener, new TypeToken<List<OHHOptionsBean>>() {}.getType(),
                104));
    }

    /*95. 添加 房源可预约 时间  增加 设为可约*/
    public void addOpenHouseBooking(APICallback.OnResposeListener listener, String houseId,String week){
        String action_tail = "/" + week;
        String ACTION =  "houses/{house-no}/open-house-bookings".replace("{house-no}",houseId)
                + action_tail;

        // Uses the PutAPI overload that takes no RequestBody; the path is
        // houses/{house-no}/open-house-bookings/{week}. Tag 105.
        Call<String> data = APIClient.getInstance().getAPIService().PutAPI(ACTION);
        data.enqueue(new APICallback<String>(listener, 105));
    }

    /*96. 删除 房源可预约 时间  删除 设为可约*/
    public void deleteOpenHouseBooking(APICallback.OnResposeListener listener, String houseId,String week){
        String action_tail = "/" + week;
        String ACTION =  "houses/{house-no}/open-house-bookings".replace("{house-no}",houseId)
                + action_tail;

        // DeleteAPI on the same path that addOpenHouseBooking uses; tag 106.
        Call<String> data = APIClient.getInstance().getAPIService().DeleteAPI(ACTION);
        data.enqueue(new APICallback<String>(listener, 106));
    }
}
