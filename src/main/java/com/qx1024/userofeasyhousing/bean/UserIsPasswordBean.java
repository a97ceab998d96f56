/*
 * Maps one row of the xUtils database table "UserIsPasswordBean", recording for each phone number
 * whether a password is set.
 */
package com.qx1024.userofeasyhousing.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserIsPasswordBean")
public class UserIsPasswordBean {
    /**
     * Since autoGen is false, the phone string must be set before saving because the database will
     * not generate it.
     */
    @Column(name = "phone", isId = true, autoGen = false)
    private String phone;
    @Column(name = "isPassword")
    private boolean isPassword;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPassword() {
        return isPassword;
    }

    /**
     * The setter name follows bean naming for the boolean isPassword, not a password value.
     */
    public void setPassword(boolean password) {
        isPassword = password;
    }

    public UserIsPasswordBean(String phone, boolean isPassword) {
        this.phone = phone;
        this.isPassword = isPassword;
    }
    /**
     * The no-argument constructor leaves both fields at null and false.
     */
    public UserIsPasswordBean() {
    }
}
