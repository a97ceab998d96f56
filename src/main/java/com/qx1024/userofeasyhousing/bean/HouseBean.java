/*
 * Serializable record of one housing listing: identifiers, location, layout and floors, prices,
 * images, audit, lock and status codes, flags, and nested buyer and seller quote lists plus remark
 * and buy-record objects. Nearly every member is a plain field accessor. The logic sits in a few
 * getters that derive or default values. getPrice falls back to the lowest seller quote total when
 * no positive price is set, and getImgs falls back from imgs to userImgs to a new empty list.
 * getBuyList and getSellList create empty lists on first read and store them in the fields, so
 * later reads return that same list object.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseBean implements Serializable {
    private int id;//纯数字，id值
    private String houseTitle;//房源标题
    private String cover;//纯文字，封面图
    private String property;//纯数字，产权
    private String year;//纯文字，建成时间
    private String tags;//纯文字，标签
    private String updateTime;//纯文字，更新时间
    private String layout;//纯数字，布局(x室x厅x卫x阳台)
    private String roomNum;//楼栋编号（或地址栋）
    private int regionId;//纯数字，区
    private String region;//纯文字，区中文
    private int communityId;//纯数字，社区
    private String community;//纯文字，社区中文
    private double preferCash;//卖方挂牌价
    private double preferLoan;//卖方挂牌价
    private String createTime;//纯文字，创建时间
    private double longitude;//纯数字，经度
    private double latitude;//纯数字，纬度
    private int floor;//纯数字，楼层数
    private int totalFloor;//纯数字，总楼层数
    private int lift;//纯数字，是否带电梯（0 否，1 是）
    /**
     * Zero or negative counts as unset, and getPrice then looks at the seller quotes instead.
     */
    private double price;//纯数字，万
    /**
     * Kept apart from price: getPrice never reads this field, only the totals of the sellList
     * entries.
     */
    private double total;
    private double area;//纯数字，面积
    private String orientation;//纯文字，朝向
    private String renovation;//纯文字，装修程度
    private String message;//纯文字，卖家描述
    private List<String> imgs;//List<String> 列表covers，房源图
    /**
     * getImgs returns these images only when imgs is null or empty.
     */
    private List<String> userImgs;//List<String> 列表covers，房源图
    private String code;//房源编号
    private String planTime;//预计成交时间
    private String purpose;
    private int userId;//创建id
    private int competeNum;//竞争数量
    private String taskName;

    private int isGuaranteePrice;//(纯数字,0为否，1为是)
    private int status; //（房源状态10为进行中20为成功30为失败40为失效）
    private int auditStatus;

    private int isflag;
    private String lockCode;

    private int cashId;

    private int top;//是否冻结

    private boolean isCollect;//是否收藏
    private boolean isConcern;
    private String finishTime;

    public int getLockStatus() {
        return lockStatus;
    }

    private int lockStatus;
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    private String publishTime;

    public int getCoordinateBoolean() {
        return coordinateBoolean;
    }

    public void setCoordinateBoolean(int coordinateBoolean) {
        this.coordinateBoolean = coordinateBoolean;
    }

    private int coordinateBoolean;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyWebsite() {
        return verifyWebsite;
    }

    public void setVerifyWebsite(String verifyWebsite) {
        this.verifyWebsite = verifyWebsite;
    }

    private String verifyCode;
    private String verifyWebsite;

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }


    public int getCashId() {
        return cashId;
    }

    public void setCashId(int cashId) {
        this.cashId = cashId;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    private String ambitus;

    private int lookNum;

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    //未设置价格时取卖方报价中的最低值
    public double getPrice() {
        // A positive explicit price wins outright, whatever the quote lists hold.
        if (price > 0)
            return price;
        // Reads the field rather than getSellList(), so this getter never creates the list; a null
        // or empty list goes to the else branch.
        if (sellList != null && sellList.size() > 0) {
            // Large starting bound that each smaller quote total replaces; for example totals
            // 320.5, 298.0 and 310.0 leave 298.0.
            double sprice = 9999999999999.0;
            // The strict comparison keeps the first of equal minimums; a null entry in the list
            // would throw NullPointerException on getTotal().
            for (RankPriceBean bean : sellList) {
                if (bean.getTotal() < sprice)
                    sprice = bean.getTotal();
            }
            return sprice;
        } else {
            // With no positive price and no sell quotes, the unset value itself is returned, for
            // example 0.0 or a negative price.
            return price;
        }
    }

    /**
     * The getters below create these lists lazily, but getPrice reads sellList directly without
     * that default.
     */
    private List<RankPriceBean> buyList;
    private List<RankPriceBean> sellList;


    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getCompeteNum() {
        return competeNum;
    }

    public void setCompeteNum(int competeNum) {
        this.competeNum = competeNum;
    }

    /**
     * Replaces a null list with an empty ArrayList stored in the field, so quotes added to the
     * returned list show up on later calls; after setBuyList(null) the next read creates a fresh
     * list again.
     */
    public List<RankPriceBean> getBuyList() {
        if (buyList == null) {
            buyList = new ArrayList<>();
        }
        return buyList;
    }

    public void setBuyList(List<RankPriceBean> buyList) {
        this.buyList = buyList;
    }

    /**
     * Same lazy creation as getBuyList; an empty list created here still makes getPrice return the
     * unset price.
     */
    public List<RankPriceBean> getSellList() {
        if (sellList == null) {
            sellList = new ArrayList<>();
        }
        return sellList;
    }

    public void setSellList(List<RankPriceBean> sellList) {
        this.sellList = sellList;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getHouseTitle() {
        return houseTitle;
    }

    public void setHouseTitle(String houseTitle) {
        this.houseTitle = houseTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    private List<Double> buyPrice;

    /**
     * Unlike the quote lists, this returns null when nothing was set.
     */
    public List<Double> getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(List<Double> buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Picks the first non-empty source in order: imgs, then userImgs, then a new empty list. The
     * returned list can be userImgs itself, so edits to it change that field.
     */
    public List<String> getImgs() {
        if (imgs != null && imgs.size() > 0) {
            return imgs;
        } else if (userImgs != null && userImgs.size() > 0) {
            return userImgs;
        }
        // Stores the empty list into imgs. imgs is then empty rather than null, so a userImgs list
        // set later still wins on the next call.
        return imgs = new ArrayList<>();
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsGuaranteePrice() {
        return isGuaranteePrice;
    }

    public void setIsGuaranteePrice(int isGuaranteePrice) {
        this.isGuaranteePrice = isGuaranteePrice;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    private int version;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTotalFloor() {
        return totalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.totalFloor = totalFloor;
    }

    public int getLift() {
        return lift;
    }

    public void setLift(int lift) {
        this.lift = lift;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    private int staffId;

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRenovation() {
        return renovation;
    }

    public void setRenovation(String renovation) {
        this.renovation = renovation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public String getAmbitus() {
        return ambitus;
    }

    public void setAmbitus(String ambitus) {
        this.ambitus = ambitus;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(boolean concern) {
        isConcern = concern;
    }

    private HouseRemarkBean houseRemark;

    public HouseRemarkBean getHouseRemark() {
        return houseRemark;
    }

    public void setHouseRemark(HouseRemarkBean houseRemark) {
        this.houseRemark = houseRemark;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Separate from the top field: getIsTop and getTop read and write different values.
     */
    private int isTop;

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }


    public HouseBuyRecodeBean getMap() {
        return map;
    }

    public void setMap(HouseBuyRecodeBean map) {
        this.map = map;
    }

    private HouseBuyRecodeBean map;

    public double getPreferCash() {
        return preferCash;
    }

    public void setPreferCash(double preferCash) {
        this.preferCash = preferCash;
    }

    public double getPreferLoan() {
        return preferLoan;
    }

    public void setPreferLoan(double preferLoan) {
        this.preferLoan = preferLoan;
    }


    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the raw field, which may be null, without the fallbacks of getImgs.
     */
    public List<String> getUserImgs() {
        return userImgs;
    }

    public void setUserImgs(List<String> userImgs) {
        this.userImgs = userImgs;
    }

}
