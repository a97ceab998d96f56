/*
 * Stores and loads MapCityRegionBean rows, keyed by a city string, through one xUtils DbManager
 * taken from QxApplication. getInstence builds a single shared instance on first use and runs init
 * on every call, so the static database handle is filled before any instance method uses it.
 * Database errors are printed and swallowed: saves fail silently, findByCity returns null, and
 * getAllUnit returns an empty list.
 */
package com.qx1024.userofeasyhousing.dao;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.bean.MapCityRegionBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MapCityRegionDao {
    /**
     * Static database handle shared by all callers; it stays null until init runs, and the
     * instance methods assume it is set.
     */
    private static DbManager areaMsgDB;
    private static MapCityRegionDao mapCityRegionDao;

    public static MapCityRegionDao getInstence() {
        if (mapCityRegionDao == null) {
            mapCityRegionDao = new MapCityRegionDao();
        }
        // Runs on every call, not only on first creation, so if getQxDB returned null earlier, a
        // later call tries again.
        init();
        return mapCityRegionDao;
    }

    private static void init() {
        if (areaMsgDB == null) {
            areaMsgDB = QxApplication.getQxDB();
        }
    }

    /**
     * 保存地图城市区域
     */
    public void saveMapCityRegion(MapCityRegionBean mapCityRegionBean) {
        try {
            // saveOrUpdate inserts a new row or replaces the row that has the same primary key.
            areaMsgDB.saveOrUpdate(mapCityRegionBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按城市查找地图城市区域
     */
    public MapCityRegionBean findByCity(String city) {
        try {
            // The city string is used as the primary key value; an unknown city gives null, the
            // same as a database error.
            MapCityRegionBean mapCityRegionBean = areaMsgDB.findById(MapCityRegionBean.class, city);
            if (mapCityRegionBean != null) {
                return mapCityRegionBean;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询所有地图城市区域
     */
    public List<MapCityRegionBean> getAllUnit() {
        List<MapCityRegionBean> regionBeans = new ArrayList<>();
        try {
            List<MapCityRegionBean> cutaskBeens = areaMsgDB.findAll(MapCityRegionBean.class);
            // A null or empty result leaves regionBeans empty, so every path returns a non-null
            // list.
            if (cutaskBeens == null || cutaskBeens.size() == 0) {
            } else {
                regionBeans.addAll(areaMsgDB.findAll(MapCityRegionBean.class));
            }
            return regionBeans;
        } catch (DbException e) {
            // On a database error the list returned may be empty even though rows exist.
            e.printStackTrace();
        }
        return regionBeans;
    }

}
