/*
 * Builds the backend addresses the app talks to: a host chosen at run time, then API, web-page,
 * share and download base URLs derived from it, and a flat table of relative API paths.
 * getBaseHost picks the host from a system property or a stored test flag, and getBaseUrl adds the
 * API prefix to that host on every call. The BASE_ fields built from getBaseHost take a single
 * snapshot of the host when the class is initialised. Each relative path carries a UrlTitle
 * annotation with a readable name and a numeric tag, and two paths hold a {house-no} placeholder
 * that must be replaced before the path is used.
 */
package com.qx1024.userofeasyhousing.constant;

import com.qx1024.hackclient.hack.UrlTitle;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.devio.takephoto.uitl.ILog;

/**
 * Holds only static members, and its one mutable state is the isTest flag, which getBaseHost
 * rewrites. Reading a plain string-literal constant here, such as a path or BASE_SHARE_PART, does
 * not initialise the class, because Java inlines compile-time constants. Calling getBaseHost or
 * getBaseUrl, or touching isTest or a BASE_ field built from getBaseHost, does initialise it, and
 * that reads the preferences store. Tag values skip some numbers and are not in declaration order
 * (66 sits between 61 and 62, 100 after 104), so never infer a tag from position.
 */
public class Urls {

    /**
     * Has no trailing slash, and every suffix added to a host in this class starts with a slash,
     * so plain concatenation gives exactly one separator.
     */
    public static final String PRODUC_HOST = "https://www.housing-app.example";
    /**
     * Chosen only when the stored URL_IS_TEST flag reads true and the qx.server property is
     * absent.
     */
    public static final String DEBUG_HOST = "https://qa.housing-app.example";
    /**
     * Mirrors the stored URL_IS_TEST flag as last read by getBaseHost, and keeps its previous
     * value whenever qx.server is set. Its initializer runs before the BASE_ fields below, so the
     * value written while those fields are built is not reset to false afterwards.
     */
    public static boolean isTest = false;

    /**
     * Returns the host named by the qx.server system property when it is set (isTest is then left
     * as it was); otherwise DEBUG_HOST only when the stored URL_IS_TEST flag is true, and
     * PRODUC_HOST in every other case.
     */
    public static String getBaseHost() {
        // The setting qx.server (e.g. http://127.0.0.1:PORT, the local backend replacement) wins.
        if (System.getProperty("qx.server") != null) return System.getProperty("qx.server");
        // Read again on every call rather than cached, so flipping the stored flag changes later
        // getBaseHost and getBaseUrl results, while the BASE_ fields keep the host chosen at class
        // initialisation. This read also overwrites the public isTest field as a side effect.
        isTest = SharedPreferencesUtils.getInstance().getBoolean("URL_IS_TEST");
        // Runs on every call that reaches the preferences read, which includes every getBaseUrl
        // call made without qx.server.
        ILog.e7("4 URL_IS_TEST  get " + isTest);
        if (isTest) {
            return DEBUG_HOST;
        }
        return PRODUC_HOST;
    }

    public static String getBaseUrl() {
        return getBaseHost() + "/yjf/api/";
    }

    /**
     * A compile-time constant with no host, so callers get its value inlined and it is unaffected
     * by the host choice.
     */
    public static final String BASE_SHARE_PART = "/cutCommission";
    public static final String BASE_H5URL = getBaseHost() + "/yjf_H5/#/";
    public static final String BASE_SHARE = getBaseHost() + "/yjf/reference/user/";
    /**
     * Uses the same one-time host snapshot as BASE_H5URL, so it can point at a different host than
     * getBaseUrl if the stored flag changes after initialisation.
     */
    public static final String BASE_URL_APK = getBaseHost() + "/download-customer-app/.html";




    /**
     * 验证码登陆
     */
    @UrlTitle(name = "验证码登录", tag = 1)
    public static final String VERCODELOGIN = "user/mobileLogin";

    /**
     * 用户注册
     */
    @UrlTitle(name = "用户注册", tag = 2)
    public static final String USERREGIST = "user/registerUser";
    /**
     * 用户验证验证码
     */
    @UrlTitle(name = "用户验证验证码", tag = 3)
    public static final String CHECKMOBILECODE = "user/checkMobileCode";
    /**
     * 用户账号密码登录
     */
    @UrlTitle(name = "用户账号密码登录", tag = 4)
    public static final String USERPASSLOGIN = "user/userLogin";
    /**
     * 用户发送验证码
     */
    @UrlTitle(name = "用户发送验证码", tag = 5)
    public static final String USERSENDVERCODE = "user/sendVerCode";

    /**
     * 用户切换身份
     */
    @UrlTitle(name = "用户切换身份", tag = 6)
    public static final String USERCHANGEROLE = "user/userCutType";

    /**
     * 用户确认跳过交易流程培训
     */
    @UrlTitle(name = "用户确认跳过交易流程培训", tag = 7)
    public static final String USERSKIPTRAIN = "user/buyTrain";

    /**
     * 检查用户保证金，检查用户是否跳过培训
     */
    @UrlTitle(name = "检查用户保证金，检查用户是否跳过培训", tag = 8)
    public static final String GETUSERMARGIN = "pc/userPayType";

    /**
     * 修改个人信息
     */
    @UrlTitle(name = "修改个人信息", tag = 9)
    public static final String MODIFYUSERDATA = "user/editUser";

    /**
     * 获取用户最新信息
     */
    @UrlTitle(name = "获取用户最新信息", tag = 10)
    public static final String GETUSERDETAIL = "user/userDetail";
    /**
     * 验证密码是否正确,密码检验
     */
    @UrlTitle(name = "验证密码是否正确", tag = 11)
    public static final String CHECKPASSWORD = "user/checkPassword";
    /**
     * 设置新密码
     */
    @UrlTitle(name = "设置新密码", tag = 12)
    public static final String RESETPASSWORD = "user/updateUserPassword";
    /**
     * 获取离经纬度最近的城市信息
     */
    @UrlTitle(name = "离经纬度最近的城市信息", tag = 13)
    public static final String GETNEARBAYCITY = "pc/firstRegion";
    /**
     * 区域下的房源统计
     */
    @UrlTitle(name = "区域下的房源统计", tag = 14)
    public static final String GETREGIONLIST = "pc/regionList";
    /**
     * 获取图片验证码
     */
    @UrlTitle(name = "获取图片验证码", tag = 15)
    public static final String GETIMGVERYCODE = "mutual/images/imagecode";
    /**
     * 上传图片
     */
    @UrlTitle(name = "上传图片", tag = 16)
    public static final String UPLOADPIC = "common/pic";
    /**
     * add/edit卖家添加要拥有的房源
     */
    @UrlTitle(name = "卖家添加房源", tag = 17)
    public static final String ADDHOUSE = "user/editUserHouse";
    /**
     * 房源列表
     */
    @UrlTitle(name = "房源列表", tag = 18)
    public static final String GETHOUSELIST = "pc/houseList";
    /**
     * 房源详情
     */
    @UrlTitle(name = "房源详情", tag = 19)
    public static final String GETHOUSEDETAIL = "pc/houseDetail";
    /**
     * 关注房源
     */
    @UrlTitle(name = "关注房源", tag = 20)
    public static final String CONCERNHOUSE = "user/concernHouse";
    /**
     * 添加浏览记录/添加房源备忘
     */
    @UrlTitle(name = "添加浏览记录/添加房源备忘", tag = 21)
    public static final String ADDHOUSETIPS = "user/browseHouse";
    /**
     * 收藏房源，再次点击取消收藏
     */
    @UrlTitle(name = "收藏房源，再次点击取消收藏", tag = 22)
    public static final String COLLECTHOUSE = "user/collectHouse";
    /**
     * 竞价详情
     */
    @UrlTitle(name = "竞价详情", tag = 23)
    public static final String HOUSERANKDETAIL = "pc/houseBiddingDetail";
    /**
     * 卖方添加报价
     */
    @UrlTitle(name = "卖方添加报价", tag = 24)
    public static final String ADDSELLPRICE = "user/userOffer";
    /**
     * 删除卖方报价
     */
    @UrlTitle(name = "删除卖方报价", tag = 25)
    public static final String DELETEHUSPRICE = "user/deleteUserOffer";
    /**
     * 买方发布竞价
     */
    @UrlTitle(name = "买方发布竞价", tag = 26)
    public static final String ADDBUYERPRICE = "user/userHouseBid";
    /**
     * 用户的 我的竞买
     */
    @UrlTitle(name = "我的竞买", tag = 27)
    public static final String MYBIDDINGHOUSE = "user/userHouseBuy";
    /**
     * 批量撤销竞买
     */
    @UrlTitle(name = "批量撤销竞买", tag = 28)
    public static final String DELETEHOUSEBUY = "user/deleteHouseBuy";

    /**
     * 用户的 我的成交
     */
    @UrlTitle(name = "我的成交", tag = 29)
    public static final String MYDEALEDHOUSE = "user/buyHouseRecordList";

    /**
     * 用户的 看房记录
     */
    @UrlTitle(name = "用户的看房记录", tag = 30)
    public static final String GETUSERSCANLIST = "user/userLookHouseList";


    /**
     * 用户的 关注列表
     */
    @UrlTitle(name = "用户的关注列表", tag = 31)
    public static final String GETUSERFOCUSLIST = "user/concernHouseList";

    /**
     * 批量取消关注
     */
    @UrlTitle(name = "批量取消关注", tag = 32)
    public static final String CANCLECONCERN = "user/deleteConcernHouse";
    /**
     * 用户的 收藏列表
     */
    @UrlTitle(name = "用户的收藏列表", tag = 33)
    public static final String USERCOLLECTLIST = "user/collectHouseList";
    /**
     * 批量取消收藏
     */
    @UrlTitle(name = "批量取消收藏", tag = 34)
    public static final String CANCLECOLLECT = "user/deleteCollectHouse";

    /**
     * 用户的 浏览记录列表
     */
    @UrlTitle(name = "用户的浏览记录列表", tag = 35)
    public static final String GETUSEROVERVIEWLIST = "user/browseHouseList";

    /**
     * 用户 主动成交房源
     */
    @UrlTitle(name = "用户主动成交房源", tag = 36)
    public static final String USERDEALHOUSE = "user/houseBuySuccess";

    /**
     * 买房成交前检查
     */
    @UrlTitle(name = "买房成交前检查", tag = 37)
    public static final String CHECKSTATUEBEFODEAL = "user/checkHouseBuy";

    /**
     * 获取城市内行政区数据
     */
    @UrlTitle(name = "获取城市内行政区数据", tag = 38)
    public static final String GETALLREGION = "pc/regionGanged";
    /**
     * 微信下单
     */
    @UrlTitle(name = "微信下单", tag = 39)
    public static final String WECHATGETORDER = "pay/wechat";
    /**
     * 所有未交门锁押金的房源
     */
    @UrlTitle(name = "所有未交门锁押金的房源", tag = 40)
    public static final String GETALLUNPAYHOUSE = "pay/houseNotLockList";
    /**
     * 我的卖方房源列表
     */
    @UrlTitle(name = "我的卖方房源列表", tag = 41)
    public static final String GETMYSELLHOUSE = "user/userHouseList";

    /**
     * 用户切换城市
     */
    @UrlTitle(name = "用户切换城市", tag = 42)
    public static final String USERCHANGECITY = "user/userCutCity";

    /**
     * 用户撤销房源
     */
    @UrlTitle(name = "用户撤销房源", tag = 43)
    public static final String USERUNDOHUS = "user/revocationHouse";

    /**
     * 用户待恢复房源数据
     */
    @UrlTitle(name = "用户获取要恢复的房源数据，包括证件与家具", tag = 44)
    public static final String GETHOUSERECOVERDET = "user/houseDetail";
    /**
     * 获取用户当前优显详情
     */
    @UrlTitle(name = "获取用户当前优显详情", tag = 45)
    public static final String GETUSERTOPDET = "user/houseTopDetail";
    /**
     * 获取用户可优显列表
     */
    @UrlTitle(name = "获取用户可优显列表", tag = 46)
    public static final String GETUSERTOPHOUSELIST = "user/topHouseList";

    /**
     * 房源优显 开始/暂停
     */
    @UrlTitle(name = "房源优显开始/暂停", tag = 47)
    public static final String HOUSETOPSHOWRESUME = "user/houseTopStop";

    /**
     * 获取所有服务城市
     */
    @UrlTitle(name = "获取所有服务城市", tag = 48)
    public static final String GETALLSERVICECITY = "pc/cityList";

    /**
     * 获取保证金条目（押金与保证金）
     */
    @UrlTitle(name = "获取保证金条目（押金与保证金）", tag = 49)
    public static final String GETMARGINITEMS = "user/userAmountDetail";
    /**
     * 获取保证金明细（条目内明细）
     */
    @UrlTitle(name = "获取保证金明细（条目内明细）", tag = 50)
    public static final String GETMARGINDETAIL = "user/expenditureLogList";

    /**
     * 地图某点附近的房源
     */
    @UrlTitle(name = "地图某点附近的房源", tag = 51)
    public static final String GETHOUSENEARLOCATE = "pc/mapSeekHouse";

    /**
     * 根据小区查找房源
     */
    @UrlTitle(name = "根据小区查找房源", tag = 52)
    public static final String GETHOUSEINCOMMUNITY = "pc/mapHouseList";
    /**
     * 查看买方卖方交易进展
     */
    @UrlTitle(name = "查看买方卖方交易进展", tag = 53)
    public static final String GETSELLINGPROGRESS = "user/sellHouseProgress";
    /**
     * 用户行为记录
     */
    @UrlTitle(name = "用户行为记录", tag = 54)
    public static final String RECODEUSERLOG = "user/recordUserOperate";
    /**
     * 用户可评价房源或其他服务列表
     */
    @UrlTitle(name = "用户可评价房源或其他服务列表", tag = 55)
    public static final String GETUSERTASKLIST = "anapTask/houTaskList";
    /**
     * 支付宝下单
     */
    @UrlTitle(name = "支付宝下单", tag = 56)
    public static final String ALIBAGETORDER = "pay/alipay";
    /**
     * 用户可评价(房源/其他)任务列表
     */
    @UrlTitle(name = "用户可评价(房源/其他)任务列表", tag = 57)
    public static final String GETUSERHUSSERVICE = "anapTask/houTaskEvaluateList";
    /**
     * 获取用户已评价详情
     */
    @UrlTitle(name = "获取用户已评价详情", tag = 58)
    public static final String GETUSERJUDGEDETAIL = "anapTask/taskEvaluateDetail";

    /**
     * 用户主动评价与反馈
     */
    @UrlTitle(name = "用户主动评价与反馈", tag = 59)
    public static final String USEREDITTASKEVALUATE = "anapTask/userEvaluateTask";
    /**
     * 用户提交建议
     */
    @UrlTitle(name = "用户提交建议", tag = 60)
    public static final String USEREDITADVICE = "evaluate/submitProposal";
    /**
     * 用户拆装锁
     */
    @UrlTitle(name = "用户拆装锁", tag = 61)
    public static final String USEREDITLOCK = "user/userInstallLock";

    /**
     * 根据房源id获取房源可看信息
     */
    @UrlTitle(name = "根据房源id获取房源可看信息", tag = 66)
    public static final String GETHUSBYHOUSEID = "lock/houseDetailLock";

    /**
     * 获取消息总览
     */
    @UrlTitle(name = "消息总览", tag = 62)
    public static final String USERMSGOVERVIEW = "user/userMessageFirst";
    /**
     * 分类消息列表
     */
    @UrlTitle(name = "分类消息列表", tag = 63)
    public static final String TYPEUSERMSGLIST = "user/userMessageList";
    /**
     * 消息标为已读
     */
    @UrlTitle(name = "消息标为已读", tag = 64)
    public static final String READUSERMSG = "user/readUserMessage";

    /**
     * 根据门锁码获取房源可看信息
     */
    @UrlTitle(name = "根据门锁码获取房源可看信息", tag = 65)
    public static final String GETHUSBYLOCKCODE = "lock/houseLockDetail";


    /**
     * 获得门锁密码
     */
    @UrlTitle(name = "获取门锁密码", tag = 67)
    public static final String GETLOCKPASSWORD = "lock/getLockPassword";
    /**
     * 判断用户是否正在看房
     */
    @UrlTitle(buri = true, name = "判断用户是否正在看房", tag = 68)
    public static final String JUDGEUSERSCANING = "lock/judgeLookHouse";
    /**
     * 通知后台开锁计时
     */
    @UrlTitle(name = "通知后台开锁计时", tag = 69)
    public static final String NOTIFYUSERUNLOCK = "lock/openHouseLock";
    /**
     * 提交房屋报告
     */
    @UrlTitle(name = "提交房屋报告", tag = 70)
    public static final String REPORTHUSDEMAGE = "lock/createUserLookHouse";

    /**
     * 关闭看房
     */
    @UrlTitle(name = "关闭看房", tag = 71)
    public static final String CLOSESCANHUS = "lock/closeLockOpen";

    /**
     * 卖方上传损毁报告
     */
    @UrlTitle(name = "卖方上传损毁报告", tag = 72)
    public static final String REPORTSELLDEMAGE = "lock/sellLookHouse";
    /**
     * 佣金折扣详情
     */
    @UrlTitle(name = "佣金折扣详情", tag = 73)
    public static final String GETCOMMISDET = "user/userAssistDetail";

    /**
     * 城市配置
     */
    @UrlTitle(buri = true, name = "城市配置", tag = 74)
    public static final String GETCITYCONFIG = "pc/getCityConfig";
    /**
     * 任务配置列表
     */
    @UrlTitle(name = "任务配置列表", tag = 75)
    public static final String TASKCOFIGLIST = "task/getTaskConfig";
    /**
     * 用户报告门锁故障
     */
    @UrlTitle(name = "用户报告门锁故障", tag = 76)
    public static final String USERREPORTLOCKDEMA = "pc/userReportLock";

    /**
     * 超时前上传用户地理位置
     */
    @UrlTitle(name = "超时前上传用户地理位置", tag = 77)
    public static final String UPLOADLOCATIONBEFORE = "lock/getUserAddress";
    /**
     * 首页banner图
     */
    @UrlTitle(name = "首页banner图", tag = 78)
    public static final String GETHOMEADS = "pc/bannerList";

    /**
     * 快捷咨询列表/大标题
     */
    @UrlTitle(name = "快捷咨询列表/大标题", tag = 79)
    public static final String GETCONCLUQUICKLIST = "pc/consultationList";
    /**
     * 咨询详情
     */
    @UrlTitle(name = "咨询详情", tag = 80)
    public static final String GETCONCLUDETAIL = "pc/getConsultation";

    /**
     * 常见问题列表
     */
    @UrlTitle(name = "常见问题列表", tag = 81)
    public static final String GETCOMMONLIST = "pc/consultationQAList";
    /**
     * 智能问答联想
     */
    @UrlTitle(name = "智能问答联想", tag = 82)
    public static final String GETAUTOQUELINK = "pc/consultationTitleAll";
    /**
     * 常见问题详情
     */
    @UrlTitle(name = "常见问题详情", tag = 83)
    public static final String GETCOMMQUESDETAIL = "pc/consultationQADetail";
    /**
     * 房产新闻/政策法规/专家点评
     */
    @UrlTitle(name = "房产新闻/政策法规/专家点评", tag = 84)
    public static final String GETHOUSENEWS = "pc/marketQuotationList";
    /**
     * 卖方重新计时
     */
    @UrlTitle(name = "卖方重新计时", tag = 85)
    public static final String SELLERNEWLOCKTIME = "lock/anewLockTime";
    /**
     * 价格曲线
     */
    @UrlTitle(name = "价格曲线", tag = 86)
    public static final String GETPRICETABLE = "pc/houseGraph";
    /**
     * 小区搜索
     */
    @UrlTitle(name = "搜索小区", tag = 87)
    public static final String SEARCHCOMMUNITY = "pc/getCommunitKey";
    /**
     * 成交记录
     */
    @UrlTitle(name = "成交记录", tag = 88)
    public static final String GETHUSDEALRECODE = "pc/houseRecordList";
    /**
     * 系统参数配置
     */
    @UrlTitle(name = "系统参数配置", tag = 89)
    public static final String GETSYSCONFIG = "pc/getSysConfig";
    /**
     * 用户退回保证金
     */
    @UrlTitle(name = "用户退回保证金", tag = 90)
    public static final String PAYBACKMARGIN = "user/userRefundPrice";
    /**
     * 用户提现交易收支
     */
    @UrlTitle(name = "用户提现交易收支", tag = 91)
    public static final String USERTAKEPRICE = "user/userTakePrice";
    /**
     * 优显退款
     */
    @UrlTitle(name = "优显退款", tag = 92)
    public static final String TOPSHOWREFUND = "user/houseTopRefund";
    /**
     * 优显金额流水
     */
    @UrlTitle(name = "优显金额流水", tag = 93)
    public static final String TOPSHOWBILLS = "user/houseTopRecordList";
    /**
     * 市场行情详情
     */
    @UrlTitle(name = "市场行情详情", tag = 95)
    public static final String HUSNEWSDET = "pc/marketQuotationDetail";
    /**
     * 获取APP版本信息
     */
    @UrlTitle(name = "获取APP版本信息", tag = 96)
    public static final String GETVERSIONINFO = "apps/cs@a/android/versions";

    /**
     * 查询 开放看房预约列表
     */
    @UrlTitle(name = "查询 开放看房预约列表", tag = 103)
    public static final String GETOPENHOUSEBOOKINGS = "houses/open-house-bookings";
    /**
     * 查询 开放看房预约列表
     */
    @UrlTitle(name = "查询 开放看房预约列表", tag = 104)
    public static final String GETOPENHOUSEBOOKINGSBYHOUSENO = "houses/{house-no}/open-house-bookings";

    /**
     * 卖方查询开放日时段
     */
    @UrlTitle(name = "卖方查询开放日时段", tag = 100)
    public static final String GETOPENHOUSEHOURS = "houses/{house-no}/open-house-hours";
}
