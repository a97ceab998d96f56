/*
 * Holds the logged-in user's profile and login token, parsed from the server's data.user and saved
 * and restored whole through SharedPreferencesUtils. Every field has a setter, so one instance can
 * be edited after login and stored again. Unset ints read as 0, unset booleans as false and unset
 * strings as null, and these defaults carry meaning in the checks below.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 登录用户信息，由服务器 data.user 解析，SharedPreferencesUtils.putUser/getUser 存取。
 */
public class UserBean implements Serializable {
    /**
     * 0 when the bean was built empty or parsed without an id.
     */
    private int id;//用户id
    private String token;//登录凭证
    private String mobile;//手机号
    private String city;//所在城市名
    /**
     * 0 is both the int default and the code for no role chosen, so a bean built without this
     * field reads as having no role.
     */
    private int type;//身份 10买房 20卖房 0未选择
    private String nickname;
    /**
     * Surname and given name are stored apart, and nothing here joins them into a full name.
     */
    private String surname;//姓
    private String name;//名
    /**
     * 10 and 20 are the only coded values; a fresh bean holds 0, which matches neither.
     */
    private int sex;//10先生 20女士
    private String idCard;//身份证号
    /**
     * False by default, so a bean whose data lacks this field reads as not verified.
     */
    private boolean veriName;//是否实名
    private String code;//推广码

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public boolean isVeriName() {
        return veriName;
    }

    public void setVeriName(boolean veriName) {
        this.veriName = veriName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
