/*
 * Tracks the elapsed time of one lock-open viewing session and turns it into threshold checks and
 * reminder texts. createData or updateLockOpenData loads the limit L, the start time and house
 * data, then sets overTime to nowDate minus startTime in milliseconds, clamped at 0. After that,
 * putTimerRunning adds one second per call. The isOver* methods compare whole elapsed minutes with
 * earlyTime, warnTime and L. needOverCheck returns true at most once per 10-second slot after L
 * plus recheckOverLimit minutes. The get*Text methods build notices from the same fields.
 */
package com.qx1024.userofeasyhousing.bean;

import android.text.TextUtils;

import com.qx1024.userofeasyhousing.http.MapData;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockTimingBean implements Serializable{
    private String nowDate;//实时日期 
    /**
     * Milliseconds since startTime. createData and updateLockOpenData clamp it at 0; setOverTime
     * does not.
     */
    private long overTime = 0;//已过去时间的存储 单位为毫秒
    /**
     * Compared with whole elapsed minutes in isOverLimit, isOverUploadLocationTime and
     * needOverCheck, so the limit is counted in minutes; earlyTime and warnTime are compared the
     * same way.
     */
    private int L;//锁定时间（限制时长）
    private int R;//重定位的距离
    private int earlyTime;//提前提醒时间
    private int warnTime;//警告时间
    private String startTime;//计时开始时间
    private String estimatedTime;//预计结束时间
    private double exceedPrice;//超出限制时长收取的费用单价
    private int houseId;//房源id
    private UserLookHusReportBean lookReport;//看房报告

    public void createData( MapData mapData){
        // A non-empty server date wins; a null or empty one falls back to the device clock, so
        // elapsed time is then measured against local time.
        this.nowDate = !TextUtils.isEmpty( mapData.nowDate )?mapData.nowDate : DateUtils.dateToFullString(new Date());
        this.exceedPrice = mapData.exceedPrice;
        this.earlyTime = mapData.earlyTime;
        this.warnTime = mapData.warnTime;

        // lockOpen takes precedence over lockOpenLog. If both are null, L, R, startTime, houseId
        // and estimatedTime keep their earlier values, and on a fresh object startTime is still
        // null when getTimePast runs.
        if( mapData.lockOpen != null ){
            this.L = mapData.lockOpen.getL();
            this.R = mapData.lockOpen.getR();
            this.startTime = mapData.lockOpen.getStartTime();       
            this.houseId = mapData.lockOpen.getHouseId();
            this.estimatedTime = mapData.lockOpen.getEstimatedTime();
        }else
        if( mapData.lockOpenLog != null ){
            this.L = mapData.lockOpenLog.getL();
            this.R = mapData.lockOpenLog.getR();
            this.startTime = mapData.lockOpenLog.getStartTime();
            this.houseId = mapData.lockOpenLog.getHouseId();
            this.estimatedTime = mapData.lockOpenLog.getEstimatedTime();
        }

        this.overTime = DateUtils.getTimePast( nowDate , startTime );
        // Replaces the field default of 3 with the configured value, so the default only holds for
        // objects that never pass through createData; updateLockOpenData does not refresh it.
        this.recheckOverLimit = SharedPreferencesUtils.getInstance().getSysCofig().getSellLookNumByOP();
        // A negative result from getTimePast is clamped so getPastMinus and getPastSecs never
        // start below zero.
        if( overTime < 0  ) {
            overTime = 0;
        }
    }

    /**
     * 更新开门记录
     * @param lockOpen
     * @param serverDate
     */
    public void updateLockOpenData(HusLookOpenBean lockOpen, String serverDate ){
        // Refreshes only the lock-open record and the clock; exceedPrice, earlyTime, warnTime and
        // recheckOverLimit keep their values from createData, and lockOpen must not be null
        // because its getters are called without a check.
        if( !TextUtils.isEmpty( serverDate ) ){
            this.nowDate = serverDate;
        }else{
            this.nowDate = DateUtils.dateToFullString( new Date());
        }
        this.L = lockOpen.getL();
        this.R = lockOpen.getR();
        this.startTime = lockOpen.getStartTime();
        this.houseId = lockOpen.getHouseId();
        this.estimatedTime = lockOpen.getEstimatedTime();
        this.overTime = DateUtils.getTimePast( nowDate, startTime );
        if( overTime < 0 ) {
            overTime = 0;
        }
    }

    private List<HouseEquipTagBean> equipList = new ArrayList<>();// 地址的标签
    private List<HouseEquipResumeBean> equipResumeList = new ArrayList<>();// 地址的标签

    /**
     * Keys are the 10-second slot indexes for which needOverCheck has already returned true;
     * values are empty placeholders. Nothing here clears the map, so each slot fires only once per
     * object.
     */
    private Map<Integer,String> reCheckMap = new HashMap<>();//已经检测的阶段
    private int recheckOverLimit = 3;//超过限制时长多少分钟后开始重检，之后每10秒检测一次

    /**
     * 检查服务是否超时过多
     */
    public boolean needOverCheck(){
        //位置计算
        long secs = getPastSecs();
        // Example with L = 30 and recheckOverLimit = 3: the strict comparison first passes at 34
        // whole minutes, where secs = 2040, so par = (2040 - 33 * 60) / 10 = 6 and true is
        // returned. Further calls in that slot return false. The next true comes when secs reaches
        // 2050 and par becomes 7, and slots 0 to 5 are never produced.
        if( getPastMinus() > recheckOverLimit + L ){
            int par = (int) ( ( secs - ( recheckOverLimit + L ) * 60 ) / 10 );
            if( !reCheckMap.containsKey( par )){
                reCheckMap.put( par,"" );
                return true;
            }
        }
        return false;
    }

    /**
     * 过去的时间转换为分钟
     * @return
     */
    public long getPastMinus(){
        // Integer division truncates, so 119999 ms counts as 1 minute and every threshold check
        // below switches only on a whole-minute boundary.
        return overTime / 1000 / 60;
    }
    public long getPastSecs(){
        return overTime / 1000 ;
    }

    /**
     * 超过警告时间
     * @return
     */
    public boolean isOverWarn(){
        return getPastMinus() >= warnTime;
    }

    /**
     * 是否已经超过提前提醒的时间了
     * @return
     */
    public boolean isOverEarly(){
        return getPastMinus() >= earlyTime;
    }

    /**
     * 是否超过限制时长了
     * @return
     */
    public boolean isOverLimit(){
        return getPastMinus() >= L;
    }

    /**
     * 是否超过上传位置的时间了
     * @return
     */
    public boolean isOverUploadLocationTime(){
        // Turns true one minute before isOverLimit: with L = 30, from 29 whole minutes; with L = 0
        // the bound is -1, so it is true from the start.
        return getPastMinus() >= (L - 1);
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        L = l;
    }

    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }

    public int getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(int earlyTime) {
        this.earlyTime = earlyTime;
    }

    public int getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(int warnTime) {
        this.warnTime = warnTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public double getExceedPrice() {
        return exceedPrice;
    }

    public void setExceedPrice(double exceedPrice) {
        this.exceedPrice = exceedPrice;
    }

    /**
     * 每秒的计数器
     * @param millis
     */
    public void putTimerRunning(long millis) {
        // Each call adds exactly 1000 ms, so overTime follows real time only when this runs once
        // per second between refreshes from createData or updateLockOpenData.
        overTime += 1000;
    }

    public List<HouseEquipTagBean> getEquipList() {
        return equipList;
    }

    public void setEquipList(List<HouseEquipTagBean> equipList) {
        this.equipList = equipList;
    }

    public List<HouseEquipResumeBean> getEquipResumeList() {
        return equipResumeList;
    }

    public void setEquipResumeList(List<HouseEquipResumeBean> equipResumeList) {
        this.equipResumeList = equipResumeList;
    }

    public UserLookHusReportBean getLookReport() {
        return lookReport;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setLookReport(UserLookHusReportBean lookReport) {
        this.lookReport = lookReport;
    }

    /**
     * 提前提醒的内容
     * @return
     */
    public String getEarlyText(){
        // Minutes left between the early reminder and the limit, floored at 1: L = 30 and
        // earlyTime = 25 give 5, while any earlyTime of L or more shows 1. exceedPrice is turned
        // into text and passed through TextTagUtils.clearDoubleDot before it is inserted.
        int left = (L - earlyTime) < 1 ? 1 : (L - earlyTime);
        String txt = "已经看房"+earlyTime+"分钟，还有" + left + "分钟将超时。超时费率"
                + TextTagUtils.clearDoubleDot( exceedPrice+"" ) + "元/分钟。" +
                "\n请尽快查看了解，及时退出关门，并确认结束看房。";
        return txt;
    }

    /**
     * 提前提醒的内容
     * @return
     */
    public String getSellEarlyText(){
        int left = (L - earlyTime) < 1 ? 1 : (L - earlyTime);
        String txt = "已经看房"+earlyTime+"分钟，还有" + left + "分钟将超时。" +
                "\n请尽快查看了解，及时退出关门，并确认结束看房。";
        return txt;
    }

    /**
     * 房源超时通知
     * @return
     */
    public String getSellOverLimitText(){
        long past = getPastMinus();
        // over is past minus L with no floor applied, so past = 32 and L = 30 read as 2 minutes
        // over.
        long over = past - L;
        String txt = "已经看房"+past+"分钟，超时"+over+"分钟，" +
                "\n请尽快退出关门，并确认结束看房。";
        return txt;
    }

    /**
     * 房源超时通知
     * @return
     */
    public String getBuyOverLimitText(){
        long past = getPastMinus();
        long over = past - L;
        String txt = "已经看房"+past+"分钟，超时"+over+"分钟，超时费率"
                + TextTagUtils.clearDoubleDot( exceedPrice+"" ) + "元/分钟。" +
                "请尽快退出关门，并确认结束看房。";
        return txt;
    }

    /**
     * 警告时的提醒内容
     * @return
     */
    public String getWarnText(){
        // Quotes the configured warnTime, not the actual elapsed minutes.
        String txt = "已经看房"+warnTime+"分钟，请尽快查看了解，及时结束看房。";
        return txt;
    }
}
