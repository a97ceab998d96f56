/*
 * Generic serializable container for server response payloads. It holds a typed list with Page
 * paging info plus many optional single values, such as city, user, house, payment and
 * configuration objects. All fields are public and mutable, and any field a given response lacks
 * stays at its Java default (null, 0, 0.0 or false). Page and Info are non-static inner classes,
 * so each of their instances keeps a reference to an enclosing MapData.
 */
package com.qx1024.userofeasyhousing.http;

import com.qx1024.userofeasyhousing.bean.CityConfigBean;
import com.qx1024.userofeasyhousing.bean.ConsultationInfoBean;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseCertBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipResumeBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;
import com.qx1024.userofeasyhousing.bean.HouseEstNews;
import com.qx1024.userofeasyhousing.bean.HouseRemarkBean;
import com.qx1024.userofeasyhousing.bean.HusDealRecodeBean;
import com.qx1024.userofeasyhousing.bean.HusLookOpenBean;
import com.qx1024.userofeasyhousing.bean.HusingProgressBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.MyTopHisItemBean;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.bean.ReHouseListBean;
import com.qx1024.userofeasyhousing.bean.RecommendHouseBean;
import com.qx1024.userofeasyhousing.bean.SymtemConfig;
import com.qx1024.userofeasyhousing.bean.TaskEvaluateDetailBean;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.bean.UserLookHusReportBean;
import com.qx1024.userofeasyhousing.bean.WeChatBillBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MapData<T> implements Serializable {
    /**
     * Fixed at 2L. Changing it makes instances written by Java serialization under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 2L;
    public String code;
    /**
     * Primitive fields cannot be null, so callers cannot tell an absent value from an explicit 0.
     * The same holds for the double and boolean fields below.
     */
    public int residue,buyCashType,buyLookType,buyTrainType,houseBuyCount;
    public int isPassword,houseBuyNum,sellCashType,sellLookType,sellTrainType;
    public List<T> list;
    /**
     * Creating a Page needs an outer instance (mapData.new Page()), and serializing a Page also
     * writes that outer MapData.
     */
    public MapData<T>.Page page;

    //检查当前城市及城市信息
    public PTCityBean region;
    public List<PTCityBean> regionList;
    //参数设置
    public SymtemConfig sysConfig;
    public List<PTCityBean> numList;
    public String version;
    //文件地址
    public String path;
    //微信支付返回的支付信息bean
    public WeChatBillBean payInfoWechat;
    /**
     * Maps a string key to a list of OHHOptionsBean. It is null when not set, so check it before
     * calling get.
     */
    public HashMap<String,List<OHHOptionsBean>> openHouseHours;

    public String minimum;

    public UserLookHusReportBean userLookHouse;

    public HouseBean house;

    public UserBean user;

    public String payInfoAlipay;//支付宝支付信息

    public double topPrice;
    public UserAmountBean amount;
    public int earlyTime;
    public int warnTime;
    public int titleId;
    public String recommended;
    public int isPay;
    public int allDayNum;

    /**
     * Inner class, so it can only be created through an existing MapData instance.
     */
    public class Info implements Serializable{
        public String houseId,customerId,code,publisher;
    }

    public double exceedPrice;
    public List<String> imgs;
    public String content,lasted,image,ambitus;
    public double rate;
    public String remark;
    public List<HouseEquipTagBean> equipList;

    public class Page implements Serializable {
        /**
         * These boxed Integer fields can be null, unlike MapMultiData's int page fields; unboxing
         * a null one into an int throws NullPointerException.
         */
        public Integer totalPage;//总页数
        public Integer totalNum;//总记录数
        public Integer currentPage;
    }
    public List<RankPriceBean> houseSell;
    /**
     * Holds a RankPriceBean object, not a boolean flag, and is null when absent.
     */
    public RankPriceBean isBuy;

    public UserAmountBean userAmount;

    public String lockCode,lockPassword,assistDetail;
    public HusLookOpenBean lockOpen,lockOpenLog;
    public int notPushNum,pushNum,popularizeNum,isTop,top,lookNum;
    public List<HusingProgressBean> myAnaphasisList,otherAnaphasisList;
    public HouseCertBean houseCert;
    public HouseRemarkBean houseRemark;
    public String nowDate,sPath,secretKey;
    public boolean isBook;
    public int scanCountType;
    /**
     * Both lists share the element type MyTopHisItemBean and are filled independently.
     */
    public List<MyTopHisItemBean> userOrder,houseTopLogList;
    public HouseEstNews quotation;
    public List<MyMarginItemBean> cashPriceList;
    public CityConfigBean cityConfig;

    public String status;
    public PTCityBean community,pRegion;

    public TaskEvaluateDetailBean taskEvaluate;
    public ConsultationInfoBean consultationInfo;
    public ReHouseListBean reHouseList;
    public RecommendHouseBean recommendList;
    public HusDealRecodeBean userBuyHouseRecord;
    public List<HouseEquipResumeBean> userLookEquip;
    public double allPrice;
    public boolean aBoolean;

    //查看房子
    public boolean isOwner,isConcern,isCollect;
}
