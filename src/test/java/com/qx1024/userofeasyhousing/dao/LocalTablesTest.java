/*
 * Saves rows twice under the same key through the app's DAO singletons and shows that the second
 * save overwrites the first. Row counts are taken before and after, so rows left by earlier tests
 * in the same JVM do not affect the result. The map centres are keyed by city name, cities by id,
 * and password flags by mobile number. A lookup for an unknown key returns null.
 */
package com.qx1024.userofeasyhousing.dao;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.bean.MapCityRegionBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.UserIsPasswordBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The local tables over xUtils keep one row per key: a second save replaces the first.
 */
public class LocalTablesTest extends AppTestBase {

    @Test
    public void theMapKeepsOneCentrePerCity() {
        // The tables outlive a test in this JVM: this city is used here only.
        MapCityRegionDao regions = MapCityRegionDao.getInstence();
        // The count is taken first because earlier tests may already have stored rows. Only the
        // difference of one is asserted.
        int before = regions.getAllUnit().size();
        assertNull(regions.findByCity("宜昌市"));
        regions.saveMapCityRegion(new MapCityRegionBean("宜昌市", 30.5, 111.3));
        regions.saveMapCityRegion(new MapCityRegionBean("宜昌市", 30.7, 111.2));
        // The second coordinates (30.7, 111.2) replace the first, and only one row is added.
        assertEquals(30.7, regions.findByCity("宜昌市").getLat(), 0);
        assertEquals(111.2, regions.findByCity("宜昌市").getLng(), 0);
        assertEquals(before + 1, regions.getAllUnit().size());
    }

    @Test
    public void citiesAndPasswordFlagsAreKeptByTheirKeys() {
        PTCityDao cities = PTCityDao.getInstence();
        int before = cities.getAllUnit().size();
        PTCityBean city = new PTCityBean();
        city.setId(13960);
        city.setName(CITY);
        cities.saveUnit(city);
        city.setName("十堰市");
        // Same id, new name. The save updates the row in place rather than adding a second one.
        cities.saveUnit(city);
        assertEquals("十堰市", cities.findById(13960).getName());
        assertEquals(before + 1, cities.getAllUnit().size());

        UserIsPasswordDao flags = UserIsPasswordDao.getInstence();
        flags.saveUnit(new UserIsPasswordBean("13960000031", true));
        flags.saveUnit(new UserIsPasswordBean("13960000031", false));
        assertFalse(flags.findById("13960000031").isPassword());
        // A mobile number that was never saved finds nothing.
        assertNull(flags.findById("13960000032"));
    }
}
