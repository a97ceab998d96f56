/*
 * Saves and looks up UserIsPasswordBean rows keyed by a phone string, through a DbManager taken
 * from QxApplication. A single shared instance comes from getInstence, which also fills the static
 * database handle on each call. Errors are printed and swallowed, so saving can fail silently and
 * findById returns null for both a missing row and a database error.
 */
package com.qx1024.userofeasyhousing.dao;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.bean.UserIsPasswordBean;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserIsPasswordDao {
    private static DbManager areaMsgDB;
    private static UserIsPasswordDao isPasswordDao;

    public static UserIsPasswordDao getInstence() {
        if (isPasswordDao == null) {
            isPasswordDao = new UserIsPasswordDao();
        }
        // Called on every getInstence, so a handle that is still null is fetched again.
        init();
        return isPasswordDao;
    }

    private static void init() {
        if (areaMsgDB == null) {
            areaMsgDB = QxApplication.getQxDB();
        }
    }

    /**
     * 保存单位
     */
    public void saveUnit(UserIsPasswordBean isPasswordBean) {
        try {
            // Replaces an existing row whose primary key matches, otherwise inserts.
            areaMsgDB.saveOrUpdate(isPasswordBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找单位
     */
    public UserIsPasswordBean findById(String phone) {
        try {
            // The phone string is the primary key value of the row.
            UserIsPasswordBean unitBean = areaMsgDB.findById(UserIsPasswordBean.class, phone);
            if (unitBean != null) {
                return unitBean;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

}
