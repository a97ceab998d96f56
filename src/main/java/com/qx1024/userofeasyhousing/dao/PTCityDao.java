/*
 * Saves and loads PTCityBean rows, keyed by a long id, through a shared xUtils DbManager taken
 * from QxApplication. getInstence lazily creates one shared instance and runs init on each call to
 * fill the static handle. Database failures are printed only: a save is silently lost, findById
 * returns null, and getAllUnit returns an empty list.
 */
package com.qx1024.userofeasyhousing.dao;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.bean.PTCityBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PTCityDao {
    /**
     * In expressions this name refers to the field, not the class, because Java reads a simple
     * name as a variable when it could be either.
     */
    private static PTCityDao PTCityDao;
    private static DbManager areaMsgDB;

    public static PTCityDao getInstence() {
        if (PTCityDao == null) {
            PTCityDao = new PTCityDao();
        }
        // Re-checks the database handle on every call, so a handle that was null at first can
        // still be picked up later.
        init();
        return PTCityDao;
    }

    private static void init() {
        if (areaMsgDB == null) {
            areaMsgDB = QxApplication.getQxDB();
        }
    }

    /** 保存单位 */
    public void saveUnit(PTCityBean ptCityBean) {
        try {
            // Inserts, or overwrites the row with the same primary key.
            areaMsgDB.saveOrUpdate(ptCityBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找单位
     */
    public PTCityBean findById(long unitId) {
        try {
            // unitId is the primary key value; a missing row and a DbException both end in null.
            PTCityBean ptCityBean = areaMsgDB.findById(PTCityBean.class, unitId);
            if (ptCityBean != null) {
                return ptCityBean;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 查询所有单位,返回list */
    public List<PTCityBean> getAllUnit() {
        List<PTCityBean> unitBeens = new ArrayList<>();
        try {
            List<PTCityBean> cutaskBeens = areaMsgDB.findAll(PTCityBean.class);
            // A null or empty result keeps unitBeens empty, so callers never get null back.
            if (cutaskBeens == null || cutaskBeens.size() == 0) {

            } else {
                unitBeens.addAll(areaMsgDB.findAll(PTCityBean.class));
            }
            return unitBeens;
        } catch (DbException e) {
            // After a failure the empty list from the start of the method is returned.
            e.printStackTrace();
        }
        return unitBeens;
    }

}
