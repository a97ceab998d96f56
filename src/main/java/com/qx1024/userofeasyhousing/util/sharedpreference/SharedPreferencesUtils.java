/*
 * Keeps the app's local data in one SharedPreferences file, reached through a lazy singleton that
 * holds no state of its own. The plain getters and putters read and write single keys. The bean
 * methods spread a user, a city config or an amount over many keys and rebuild a fresh bean from
 * them. The system config is kept as one Gson JSON text, and doubles are kept as text that
 * getDouble reads back. The clear methods differ in reach: clearUser removes keys by prefix plus
 * the server key, clearAmount removes the amount keys, and clear empties the whole file.
 */
package com.qx1024.userofeasyhousing.util.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.bean.CityConfigBean;
import com.qx1024.userofeasyhousing.bean.SymtemConfig;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;

/**
 * 本地数据存储: one preferences file (Constant.SP_NAME) reached through the application context,
 * so it works before any screen starts. A missing string reads as "", a missing number as 0, and
 * the bean readers never return null.
 */
public class SharedPreferencesUtils {

    /**
     * Key of the system config's JSON text.
     */
    private static final String SYSCONFIG = "sysconfig";
    /**
     * clearUser removes every key that begins with this prefix, whichever method wrote it.
     */
    private static final String USERPREFIX = "easy_u_3_";
    /**
     * Starts with USERPREFIX, so the real-name flag is removed with the user.
     */
    private static final String VERINAME = "easy_u_3_veriName";

    private static SharedPreferencesUtils instance;

    /**
     * synchronized, so two threads that call at first use get the same instance.
     */
    public static synchronized SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    /**
     * Looked up on each call from the application context; the platform hands back the same cached
     * object for the same file name within a process.
     */
    private SharedPreferences sp() {
        return QxApplication.context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as 0, and as false for getBoolean, so a stored 0 and an absent key look
     * the same.
     */
    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * apply changes memory at once and writes to disk in the background, so a read right after a
     * put already sees the new value.
     */
    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Doubles are kept as the text of String.valueOf, e.g. 1500.0 as "1500.0", which parses back
     * to the same value; a missing key reads as "" and gives 0.
     */
    private double getDouble(String key) {
        String value = getString(key);
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * 保存用户信息: each field goes to the easy_u_3_* key the screens read and edit one by one,
     * and the server it came from to lastserverurl, so a later start on another server logs out.
     */
    public void putUser(UserBean user) {
        // All fields go through one editor and one apply, so they are written together; the
        // current base host is stored with them.
        sp().edit()
                .putInt(Constant.ID, user.getId())
                .putString(Constant.TOKEN, user.getToken())
                .putString(Constant.MOBILE, user.getMobile())
                .putString(Constant.CITY, user.getCity())
                .putInt(Constant.TYPE, user.getType())
                .putString(Constant.NICKNAME, user.getNickname())
                .putString(Constant.SURNAME, user.getSurname())
                .putString(Constant.NAME, user.getName())
                .putInt(Constant.SEX, user.getSex())
                .putString(Constant.IDCARD, user.getIdCard())
                .putString(Constant.CODE, user.getCode())
                .putBoolean(VERINAME, user.isVeriName())
                .putString(Constant.LASTSERVERURL, Urls.getBaseHost())
                .apply();
    }

    /**
     * Always returns a new bean; with no stored user the id, type and sex are 0, the strings ""
     * and veriName false.
     */
    public UserBean getUser() {
        UserBean user = new UserBean();
        user.setId(getInt(Constant.ID));
        user.setToken(getString(Constant.TOKEN));
        user.setMobile(getString(Constant.MOBILE));
        user.setCity(getString(Constant.CITY));
        user.setType(getInt(Constant.TYPE));
        user.setNickname(getString(Constant.NICKNAME));
        user.setSurname(getString(Constant.SURNAME));
        user.setName(getString(Constant.NAME));
        user.setSex(getInt(Constant.SEX));
        user.setIdCard(getString(Constant.IDCARD));
        user.setCode(getString(Constant.CODE));
        user.setVeriName(getBoolean(VERINAME));
        return user;
    }

    /**
     * 系统配置: the stored copy, or the defaults of SymtemConfig until one is stored.
     */
    public SymtemConfig getSysCofig() {
        // Gson gives null for the empty text of a missing key, which falls back to a new
        // SymtemConfig.
        SymtemConfig config = new Gson().fromJson(getString(SYSCONFIG), SymtemConfig.class);
        return config == null ? new SymtemConfig() : config;
    }

    public void putSysCofig(SymtemConfig config) {
        // The whole config is replaced as one JSON text, which getSysCofig reads back.
        putString(SYSCONFIG, new Gson().toJson(config));
    }

    /**
     * 城市配置
     */
    public void putCityCofig(CityConfigBean config) {
        // Prices are stored as text, so getCityCofig reads them through getDouble; the yes/no
        // fields stay as the stored text.
        sp().edit()
                .putString(Constant.CITYISHOUSEPRICE, config.getIsHousePrice())
                .putString(Constant.CITYISHOUSELOCK, config.getIsHouseLock())
                .putString(Constant.CITYRESTRICTBUY, config.getRestrictBuy())
                .putString(Constant.CITYISLOOKHOUSERECORD, config.getIsLookHouseRecord())
                .putString(Constant.CITYTOPPRICE, String.valueOf(config.getTopPrice()))
                .putString(Constant.CITYLOOKPRICE, String.valueOf(config.getLookPrice()))
                .putString(Constant.CITYLOCKPRICE, String.valueOf(config.getLockPrice()))
                .putString(Constant.CITYCASHPRICE, String.valueOf(config.getCashPrice()))
                .putString(Constant.CITYLOCKNNLOADPRICE, String.valueOf(config.getLockNnloadPrice()))
                .putString(Constant.CITYLOCKRENTPRICE, String.valueOf(config.getLockRentPrice()))
                .apply();
    }

    public CityConfigBean getCityCofig() {
        CityConfigBean config = new CityConfigBean();
        config.setIsHousePrice(getString(Constant.CITYISHOUSEPRICE));
        config.setIsHouseLock(getString(Constant.CITYISHOUSELOCK));
        config.setRestrictBuy(getString(Constant.CITYRESTRICTBUY));
        config.setIsLookHouseRecord(getString(Constant.CITYISLOOKHOUSERECORD));
        config.setTopPrice(getDouble(Constant.CITYTOPPRICE));
        config.setLookPrice(getDouble(Constant.CITYLOOKPRICE));
        config.setLockPrice(getDouble(Constant.CITYLOCKPRICE));
        config.setCashPrice(getDouble(Constant.CITYCASHPRICE));
        config.setLockNnloadPrice(getDouble(Constant.CITYLOCKNNLOADPRICE));
        config.setLockRentPrice(getDouble(Constant.CITYLOCKRENTPRICE));
        return config;
    }

    /**
     * 用户保证金
     */
    public void putAmount(UserAmountBean amount) {
        // Counts are stored as ints and money as text, matching how getAmount reads each key back.
        sp().edit()
                .putString(Constant.AMOUNTCITY, amount.getCity())
                .putInt(Constant.BUYCASHNUM, amount.getBuyCashNum())
                .putInt(Constant.SELLCASHNUM, amount.getSellCashNum())
                .putString(Constant.BUYCASHDEPOSIT, String.valueOf(amount.getBuyCashDeposit()))
                .putString(Constant.BUYLOOKPRICE, String.valueOf(amount.getBuyLookPrice()))
                .putString(Constant.BUYTRADINGREVENUE, String.valueOf(amount.getBuyTradingRevenue()))
                .putString(Constant.SELLCASHDEPOSIT, String.valueOf(amount.getSellCashDeposit()))
                .putString(Constant.SELLLOOKPRICE, String.valueOf(amount.getSellLookPrice()))
                .putString(Constant.SELLTRADINGREVENUE, String.valueOf(amount.getSellTradingRevenue()))
                .apply();
    }

    public UserAmountBean getAmount() {
        UserAmountBean amount = new UserAmountBean();
        amount.setCity(getString(Constant.AMOUNTCITY));
        amount.setBuyCashNum(getInt(Constant.BUYCASHNUM));
        amount.setSellCashNum(getInt(Constant.SELLCASHNUM));
        amount.setBuyCashDeposit(getDouble(Constant.BUYCASHDEPOSIT));
        amount.setBuyLookPrice(getDouble(Constant.BUYLOOKPRICE));
        amount.setBuyTradingRevenue(getDouble(Constant.BUYTRADINGREVENUE));
        amount.setSellCashDeposit(getDouble(Constant.SELLCASHDEPOSIT));
        amount.setSellLookPrice(getDouble(Constant.SELLLOOKPRICE));
        amount.setSellTradingRevenue(getDouble(Constant.SELLTRADINGREVENUE));
        return amount;
    }

    /**
     * Removes the login and every easy_u_3_* user key, with the server they belong to.
     */
    public void clearUser() {
        SharedPreferences.Editor editor = sp().edit();
        // getAll gives a map of the keys present at this point; the removals gather on one editor
        // and go out with the server key in a single apply.
        for (String key : sp().getAll().keySet()) {
            if (key.startsWith(USERPREFIX)) {
                editor.remove(key);
            }
        }
        editor.remove(Constant.LASTSERVERURL).apply();
    }

    public void clearAmount() {
        // Removes exactly the nine keys that putAmount writes, nothing else.
        sp().edit()
                .remove(Constant.AMOUNTCITY)
                .remove(Constant.BUYCASHNUM)
                .remove(Constant.SELLCASHNUM)
                .remove(Constant.BUYCASHDEPOSIT)
                .remove(Constant.BUYLOOKPRICE)
                .remove(Constant.BUYTRADINGREVENUE)
                .remove(Constant.SELLCASHDEPOSIT)
                .remove(Constant.SELLLOOKPRICE)
                .remove(Constant.SELLTRADINGREVENUE)
                .apply();
    }

    /**
     * 退出登录: the user and the amounts go; the app's own flags (tips agreed, splash shown,
     * server switch, permission timing) stay.
     */
    public void clearAllUserData() {
        clearUser();
        clearAmount();
    }

    public void clear() {
        // Empties the whole file, the system config and city config included, unlike
        // clearAllUserData.
        sp().edit().clear().apply();
    }
}
