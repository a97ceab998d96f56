// Stand-in for the AMap search service (com.amap.api.services): the stand-in's own small table of cities and places, which its geocoding, reverse geocoding, input tips and the location stand-in answer from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dozen city centres and some places of Wuhan (the city the app's fallback position lies in),
 * in AMap's coordinates. Cities are looked up by name (with or without 市), city code or adcode.
 */
public final class LocalPlaces {

    /** A city (poiId empty) or a place in a city. */
    public static final class Place {
        public final String poiId;
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adcode;
        public final double latitude;
        public final double longitude;

        Place(String poiId, String name, String address, String province, String city, String cityCode,
              String district, String adcode, double latitude, double longitude) {
            this.poiId = poiId;
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adcode = adcode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public boolean isCity() {
            return poiId.isEmpty();
        }

        /** Province, city and district, e.g. 湖北省武汉市洪山区. */
        public String getFullDistrict() {
            return (province.equals(city) ? "" : province) + city + district;
        }
    }

    private static Place city(String name, String province, String cityCode, String adcode, double lat, double lng) {
        return new Place("", name, "", province, name, cityCode, "", adcode, lat, lng);
    }

    private static Place wuhan(String id, String name, String address, String district, String adcode, double lat, double lng) {
        return new Place(id, name, address, "湖北省", "武汉市", "027", district, adcode, lat, lng);
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            city("北京市", "北京市", "010", "110000", 39.904989, 116.405285),
            city("上海市", "上海市", "021", "310000", 31.231706, 121.472644),
            city("天津市", "天津市", "022", "120000", 39.125596, 117.190182),
            city("重庆市", "重庆市", "023", "500000", 29.533155, 106.504962),
            city("广州市", "广东省", "020", "440100", 23.125178, 113.280637),
            city("深圳市", "广东省", "0755", "440300", 22.547000, 114.085947),
            city("杭州市", "浙江省", "0571", "330100", 30.287459, 120.153576),
            city("南京市", "江苏省", "025", "320100", 32.041544, 118.767413),
            city("武汉市", "湖北省", "027", "420100", 30.584355, 114.298572),
            city("长沙市", "湖南省", "0731", "430100", 28.194090, 112.982279),
            city("成都市", "四川省", "028", "510100", 30.659462, 104.065735),
            city("西安市", "陕西省", "029", "610100", 34.263161, 108.948024),
            city("郑州市", "河南省", "0371", "410100", 34.757975, 113.665412),
            wuhan("WH0001", "光谷广场", "珞喻路与鲁磨路交汇处", "洪山区", "420111", 30.505100, 114.398000),
            wuhan("WH0002", "光谷步行街", "珞喻路766号", "洪山区", "420111", 30.507000, 114.400500),
            wuhan("WH0003", "光谷软件园", "关山大道1号", "洪山区", "420111", 30.482000, 114.406000),
            wuhan("WH0004", "华中科技大学", "珞喻路1037号", "洪山区", "420111", 30.513000, 114.420000),
            wuhan("WH0005", "武汉大学", "八一路299号", "武昌区", "420106", 30.536000, 114.364800),
            wuhan("WH0006", "黄鹤楼", "蛇山西山坡特1号", "武昌区", "420106", 30.544700, 114.302600),
            wuhan("WH0007", "楚河汉街", "中北路", "武昌区", "420106", 30.556000, 114.337000),
            wuhan("WH0008", "东湖风景区", "沿湖大道16号", "武昌区", "420106", 30.556000, 114.387000),
            wuhan("WH0009", "武昌站", "中山路", "武昌区", "420106", 30.529000, 114.317200),
            wuhan("WH0010", "武汉站", "白云路", "洪山区", "420111", 30.606600, 114.424400),
            wuhan("WH0011", "汉口站", "发展大道", "江汉区", "420103", 30.618400, 114.255000),
            wuhan("WH0012", "江汉路步行街", "江汉路", "江汉区", "420103", 30.581000, 114.288000),
            wuhan("WH0013", "武汉天地", "中山大道1628号", "江岸区", "420102", 30.603000, 114.307000),
            wuhan("WH0014", "王家湾", "龙阳大道", "汉阳区", "420105", 30.558000, 114.211000)));

    private LocalPlaces() {
    }

    private static String bare(String cityName) {
        String s = cityName == null ? "" : cityName.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    /** Whether the place lies in the city given by name, city code or adcode; an empty city is any. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        return bare(place.city).equals(bare(c)) || place.cityCode.equals(c)
                || (c.matches("\\d{6}") && place.adcode.startsWith(c.substring(0, 4)));
    }

    /** Distance in metres on the sphere. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The city a position lies in: the nearest city centre within 150 km, or null. */
    public static Place cityAt(double lat, double lng) {
        Place best = null;
        double bestDistance = 150000;
        for (Place place : PLACES) {
            double d = distance(lat, lng, place.latitude, place.longitude);
            if (place.isCity() && d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Places and cities named by the text, in the city when one is given: the exact name first,
     * then names inside the text, then names holding the text.
     */
    public static List<Place> geocode(String text, String city) {
        final String q = text == null ? "" : text.trim();
        List<Place> found = new ArrayList<>();
        if (q.isEmpty()) {
            return found;
        }
        for (Place place : PLACES) {
            if (inCity(place, city) && score(place, q) > 0) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return score(b, q) - score(a, q);
            }
        });
        return found;
    }

    private static int score(Place place, String q) {
        String name = place.isCity() ? bare(place.name) : place.name;
        if (name.equals(bare(q)) || place.name.equals(q)) {
            return 3;
        }
        if (q.contains(name)) {
            return 2;
        }
        return name.contains(q) ? 1 : 0;
    }

    /** Places (not cities) whose name and address hold every character of the keyword. */
    public static List<Place> tips(String keyword, String city, boolean cityLimit) {
        List<Place> inCity = new ArrayList<>();
        List<Place> elsewhere = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        if (k.isEmpty()) {
            return inCity;
        }
        for (Place place : PLACES) {
            if (place.isCity() || !holdsAll(place.name + place.address, k)) {
                continue;
            }
            if (inCity(place, city)) {
                inCity.add(place);
            } else if (!cityLimit) {
                elsewhere.add(place);
            }
        }
        inCity.addAll(elsewhere);
        return inCity;
    }

    private static boolean holdsAll(String text, String keyword) {
        for (int i = 0; i < keyword.length(); i++) {
            if (text.indexOf(keyword.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
