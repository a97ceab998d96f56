// Replacement of the app's backend: houses (lists, detail, follow/collect/browse, adding and revoking),
// uploads and image codes, the map, the price graph, and open-house hours and bookings.
package stubserver;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Req;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.BackendServer.fail;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.out;
import static stubserver.Store.row;
import static stubserver.Store.s;

final class Houses {

    private Houses() {
    }

    static void register(Map<String, Api> r) {
        r.put("POST pc/houseList", Houses::houseList);
        r.put("POST pc/mapHouseList", Houses::communityHouses);
        r.put("POST pc/houseDetail", Houses::detail);
        r.put("POST user/browseHouse", Houses::browse);
        r.put("POST user/concernHouse", (s, q) -> toggle(s, q, "concerns", "isConcern"));
        r.put("POST user/collectHouse", (s, q) -> toggle(s, q, "collects", "isCollect"));
        r.put("POST user/concernHouseList", (s, q) -> marked(s, q, "concerns"));
        r.put("POST user/collectHouseList", (s, q) -> marked(s, q, "collects"));
        r.put("POST user/deleteConcernHouse", (s, q) -> remove(s, q, "concerns"));
        r.put("POST user/deleteCollectHouse", (s, q) -> remove(s, q, "collects"));
        r.put("POST user/browseHouseList", Houses::browsed);
        r.put("POST user/userLookHouseList", Houses::looked);
        r.put("POST common/pic", Houses::upload);
        r.put("POST mutual/images/imagecode", Houses::imageCode);
        r.put("POST user/editUserHouse", Houses::edit);
        r.put("POST user/houseDetail", Houses::ownDetail);
        r.put("POST user/userHouseList", Houses::ownList);
        r.put("POST user/revocationHouse", Houses::revoke);
        r.put("POST user/userInstallLock", Houses::lockRequest);
        r.put("POST pc/mapSeekHouse", Houses::mapSeek);
        r.put("POST pc/houseGraph", Houses::priceGraph);
        r.put("GET houses/{no}/open-house-hours", Houses::hours);
        r.put("PUT houses/{no}/open-house-hours/{week}", Houses::setHours);
        r.put("DELETE houses/{no}/open-house-hours/{week}", Houses::clearHours);
        r.put("GET houses/open-house-bookings", Houses::myBookings);
        r.put("GET houses/{no}/open-house-bookings", Houses::houseBookings);
        r.put("PUT houses/{no}/open-house-bookings/{week}", Houses::book);
        r.put("DELETE houses/{no}/open-house-bookings/{week}", Houses::unbook);
    }

    // ---- a house as HouseBean, with what is worked out from bids, offers, viewings and its deal

    static Map<String, Object> house(Store s, Map<String, Object> h) {
        Trades.settleTop(s, h);
        int hid = i(h, "id");
        Map<String, Object> o = out(h, "topBalance", "topStart", "topCharged", "topDays", "topSpent", "topTimes", "revokeMessage");
        List<Map<String, Object>> bids = Store.sorted(s.all("bids", x -> i(x, "houseId") == hid), (a, b) -> Double.compare(d(b, "total"), d(a, "total")));
        List<Double> buyPrice = new ArrayList<>();
        for (Map<String, Object> b : bids) {
            buyPrice.add(d(b, "total"));
        }
        o.put("buyList", bids);
        o.put("buyPrice", buyPrice);
        o.put("competeNum", bids.size());
        o.put("sellList", Trades.offers(s, hid));
        o.put("lookNum", s.all("looks", x -> i(x, "houseId") == hid).size());
        // the viewer's own note, as the detail answer gives it, so a listed house shows the note it has
        putRemark(s, o, i(s.viewer, "id"), hid);
        Map<String, Object> deal = s.find("deals", x -> i(x, "houseId") == hid);
        if (deal != null) {
            o.put("map", row("id", deal.get("id"), "dealNo", deal.get("dealNo"), "total", deal.get("total"), "cash", deal.get("cash"),
                    "loan", deal.get("loan"), "finishTime", deal.get("finishTime")));
            o.put("taskName", Trades.stepName(s, deal));
            o.put("coordinateBoolean", i(deal, "coordinateBoolean"));
        }
        return o;
    }

    static List<Map<String, Object>> houses(Store s, List<Map<String, Object>> rows) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> h : rows) {
            l.add(house(s, h));
        }
        return l;
    }

    static Map<String, Object> need(Store s, int houseId) {
        return s.need("houses", houseId, "房源");
    }

    static Map<String, Object> byCode(Store s, String code) {
        Map<String, Object> h = s.find("houses", x -> code.equals(x.get("code")));
        if (h == null) {
            throw fail("房源不存在");
        }
        return h;
    }

    static boolean publish(Store s, int houseId) {
        Map<String, Object> h = s.get("houses", houseId);
        if (h == null || i(h, "status") >= 10) {
            return false;
        }
        h.put("status", 10);
        h.put("auditStatus", 1);
        h.put("publishTime", Store.now());
        // the verification code the review issues, and the page where anyone can check it
        if (s(h, "verifyCode").isEmpty()) {
            h.put("verifyCode", "HY" + s(h, "code").substring(1));
            h.put("verifyWebsite", BackendServer.host() + "/yjf/verify/" + h.get("verifyCode"));
        }
        return true;
    }

    private static int rooms(Map<String, Object> h) {
        String layout = s(h, "layout");
        int k = layout.indexOf('室');
        try {
            return k > 0 ? Integer.parseInt(layout.substring(0, k)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The list filters of the home page, the search and the market: key, region, roomNum ["1居","5居以上"], area and price bounds. */
    static boolean matches(Req r, Map<String, Object> h, double total) {
        if (r.has("key") && !(s(h, "houseTitle") + s(h, "community") + s(h, "code")).contains(r.s("key"))) {
            return false;
        }
        if (r.has("region") && !s(h, "region").contains(r.s("region"))) {
            return false;
        }
        if (r.has("communityId") && r.i("communityId") > 0 && i(h, "communityId") != r.i("communityId")) {
            return false;
        }
        if (r.has("roomNum")) {
            boolean any = false;
            for (Object o : r.list("roomNum")) {
                String w = String.valueOf(o);
                int n = Integer.parseInt(w.replaceAll("\\D", ""));
                any |= w.contains("以上") ? rooms(h) > n : rooms(h) == n;
            }
            if (!any) {
                return false;
            }
        }
        return within(r, "minArea", "maxArea", d(h, "area")) && within(r, "minPrice", "maxPrice", total);
    }

    static boolean within(Req r, String min, String max, double v) {
        return (!r.has(min) || v >= r.d(min)) && (!r.has(max) || r.d(max) <= 0 || v <= r.d(max));
    }

    /** Published houses: the pinned (top-show) ones first as reHouseList on page 1, the rest paged. */
    private static Map<String, Object> listing(Store s, Req r, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> all = Store.sorted(s.all("houses", x -> i(x, "status") == 10 && where.test(x) && matches(r, x, d(x, "price"))),
                Store.newest("publishTime"));
        List<Map<String, Object>> pinned = new ArrayList<>();
        for (Map<String, Object> h : all) {
            Trades.settleTop(s, h);
            if (i(h, "isTop") == 1 && pinned.size() < r.i("topNum", 3)) {
                pinned.add(h);
            }
        }
        all.removeAll(pinned);
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), all, r);
        data.put("list", houses(s, castList(data.get("list"))));
        if (r.i("pageNum", 1) <= 1) {
            data.put("reHouseList", row("list", houses(s, pinned)));
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> castList(Object o) {
        return (List<Map<String, Object>>) o;
    }

    private static Map<String, Object> houseList(Store s, Req r) {
        return listing(s, r, h -> !r.has("city") || r.s("city").equals(h.get("city")));
    }

    private static Map<String, Object> communityHouses(Store s, Req r) {
        int cid = r.i("communityId");
        Map<String, Object> data = listing(s, r, h -> i(h, "communityId") == cid);
        data.put("pushNum", s.all("houses", h -> i(h, "communityId") == cid && i(h, "status") == 10).size());
        data.put("notPushNum", s.all("houses", h -> i(h, "communityId") == cid && i(h, "status") > 10 && i(h, "status") <= 40).size());
        return data;
    }

    private static Map<String, Object> detail(Store s, Req r) {
        Map<String, Object> h = need(s, r.i("houseId"));
        int uid = r.i("userId"), hid = i(h, "id");
        Map<String, Object> data = row("house", guarantee(s, house(s, h), uid), "ambitus", s(h, "ambitus"),
                "isConcern", s.find("concerns", x -> i(x, "userId") == uid && i(x, "houseId") == hid) != null,
                "isCollect", s.find("collects", x -> i(x, "userId") == uid && i(x, "houseId") == hid) != null,
                "lookNum", s.all("looks", x -> i(x, "houseId") == hid).size());
        putRemark(s, data, uid, hid);
        List<Map<String, Object>> near = s.all("houses", x -> i(x, "status") == 10 && i(x, "id") != hid
                && (i(x, "communityId") == i(h, "communityId") || i(x, "districtId") == i(h, "districtId")));
        data.put("recommendList", row("list", houses(s, near.subList(0, Math.min(5, near.size())))));
        return data;
    }

    /** isGuaranteePrice for the viewer: 1 when the owner holds a free seller trade margin, or another viewer a free buyer one. */
    static Map<String, Object> guarantee(Store s, Map<String, Object> house, int uid) {
        boolean owner = i(house, "userId") == uid;
        house.put("isGuaranteePrice", uid > 0 && !Trades.free(s, uid, owner ? 60 : 30).isEmpty() ? 1 : 0);
        return house;
    }

    /** The user's own note on the house, when there is one, put into an answer as houseRemark. */
    static void putRemark(Store s, Map<String, Object> into, int uid, int hid) {
        Map<String, Object> m = s.find("remarks", x -> i(x, "userId") == uid && i(x, "houseId") == hid);
        if (m != null) {
            into.put("houseRemark", row("id", m.get("id"), "remark", m.get("remark")));
        }
    }

    /** Sent on every display of a house: the browse time, and the viewer's own note on it (nothing for a visitor). */
    private static Map<String, Object> browse(Store s, Req r) {
        Map<String, Object> u = Accounts.caller(s, r);
        Map<String, Object> h = need(s, r.i("houseId"));
        if (u == null) {
            return null;
        }
        int uid = i(u, "id"), hid = i(h, "id");
        Map<String, Object> b = s.find("browses", x -> i(x, "userId") == uid && i(x, "houseId") == hid);
        if (b == null) {
            b = s.add("browses", row("userId", uid, "houseId", hid));
        }
        b.put("updateTime", Store.now());
        String text = r.has("remark") ? r.s("remark") : "";
        Map<String, Object> m = r.i("remarkId") > 0 ? s.get("remarks", r.i("remarkId"))
                : s.find("remarks", x -> i(x, "userId") == uid && i(x, "houseId") == hid);
        if (m == null && !text.isEmpty()) {
            m = s.add("remarks", row("userId", uid, "houseId", hid));
        }
        if (m != null && i(m, "userId") == uid) {
            m.put("remark", text);
            m.put("updateTime", Store.now());
        }
        return null;
    }

    private static Map<String, Object> toggle(Store s, Req r, String table, String flag) {
        Map<String, Object> u = Accounts.user(s, r);
        need(s, r.i("houseId"));
        Map<String, Object> m = s.find(table, x -> i(x, "userId") == i(u, "id") && i(x, "houseId") == r.i("houseId"));
        if (m != null) {
            s.t(table).remove(m);
        } else {
            s.add(table, row("userId", u.get("id"), "houseId", r.i("houseId"), "updateTime", Store.now()));
        }
        return row(flag, m == null);
    }

    private static Map<String, Object> marked(Store s, Req r, String table) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), Store.sorted(s.all(table, x -> i(x, "userId") == i(u, "id")),
                Store.newest("updateTime")), r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : castList(data.get("list"))) {
            l.add(row("id", m.get("id"), "house", house(s, need(s, i(m, "houseId")))));
        }
        data.put("list", l);
        return data;
    }

    private static Map<String, Object> remove(Store s, Req r, String table) {
        Map<String, Object> u = Accounts.caller(s, r);
        for (int id : r.ids("idList")) {
            Map<String, Object> m = s.get(table, id);
            if (m != null && (u == null || i(m, "userId") == i(u, "id"))) {
                s.t(table).remove(m);
            }
        }
        return null;
    }

    private static Map<String, Object> browsed(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        int uid = i(u, "id");
        List<Map<String, Object>> rows = s.all("browses", x -> i(x, "userId") == uid && (!r.has("key")
                || (s(s.get("houses", i(x, "houseId")), "houseTitle") + s(s.get("houses", i(x, "houseId")), "community")).contains(r.s("key"))));
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), Store.sorted(rows, Store.newest("updateTime")), r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : castList(data.get("list"))) {
            Map<String, Object> item = row("browse", row("updateTime", b.get("updateTime")), "house", house(s, need(s, i(b, "houseId"))));
            putRemark(s, item, uid, i(b, "houseId"));
            l.add(item);
        }
        data.put("list", l);
        return data;
    }

    private static Map<String, Object> looked(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        int uid = i(u, "id");
        List<Map<String, Object>> rows = s.all("looks", x -> i(x, "userId") == uid && (!r.has("key")
                || s(s.get("houses", i(x, "houseId")), "houseTitle").contains(r.s("key"))));
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), Store.sorted(rows, Store.newest("startTime")), r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> look : castList(data.get("list"))) {
            Map<String, Object> item = row("lockOpenLog", Looks.look(s, look));
            putRemark(s, item, uid, i(look, "houseId"));
            l.add(item);
        }
        data.put("list", l);
        return data;
    }

    // ---- uploads: kept in memory and served back under /files/

    private static Map<String, Object> upload(Store s, Req r) {
        if (r.files.isEmpty()) {
            throw fail("没有收到图片");
        }
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = (s.files.size() + 1) + ext;
        s.files.put(name, f.getValue());
        String url = "http://" + r.host + "/files/" + name;
        return row("sPath", url, "path", url);
    }

    private static Map<String, Object> imageCode(Store s, Req r) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            code.append(chars.charAt(s.random.nextInt(chars.length())));
        }
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3F8));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x1F4E79));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code.toString(), 12, 30);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.add("imageCodes", row("code", code.toString()));
        return row("image", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray()), "code", code.toString());
    }

    // ---- a seller's own houses

    /** Adds (or, with id, edits) a house; it waits for staff review (status 1) before it is published. */
    private static Map<String, Object> edit(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h;
        if (r.i("id") > 0) {
            h = need(s, r.i("id"));
            if (i(h, "userId") != i(u, "id")) {
                throw fail("只能修改自己的房源");
            }
            if (i(h, "status") > 10 && i(h, "status") != 90) {
                throw fail("房源已成交，不能修改");
            }
        } else {
            // lock status 5: no lock deposit paid for it yet (paying one makes it 10, see Trades.paid)
            h = s.add("houses", row("userId", u.get("id"), "price", 0.0, "total", 0.0, "lockStatus", 5, "isTop", 0, "top", 0, "isflag", 0,
                    "isGuaranteePrice", 0, "tags", "", "message", "", "imgs", new ArrayList<>()));
            h.put("code", String.format("H%06d", i(h, "id")));
        }
        for (String k : new String[]{"city", "region", "community", "roomNum", "layout", "renovation", "orientation", "year", "property",
                "purpose", "cover", "staffCode", "remark"}) {
            if (r.has(k)) {
                h.put(k, r.s(k));
            }
        }
        for (String k : new String[]{"communityId", "floor", "totalFloor", "lift"}) {
            if (r.has(k)) {
                h.put(k, r.i(k));
            }
        }
        // the app sends the district (行政区) as regionId and the street (片区) as districtId; rows keep the street as regionId
        if (r.has("regionId")) {
            h.put("districtId", r.i("regionId"));
        }
        if (r.has("districtId")) {
            h.put("regionId", r.i("districtId"));
        }
        for (String k : new String[]{"latitude", "longitude", "area"}) {
            if (r.has(k)) {
                h.put(k, r.d(k));
            }
        }
        h.put("userImgs", r.list("userImgs"));
        if (((List<?>) h.get("imgs")).isEmpty()) {
            h.put("imgs", r.list("userImgs"));
        }
        h.put("houseTitle", s(h, "community") + "-" + s(h, "roomNum"));
        h.put("status", 1);
        h.put("auditStatus", 0);
        h.put("updateTime", Store.now());
        int hid = i(h, "id");
        Map<String, Object> cert = s.find("certs", x -> i(x, "houseId") == hid);
        if (cert == null) {
            cert = s.add("certs", row("houseId", hid, "status", 0));
        }
        for (String k : new String[]{"ownerIdP", "ownerIdN", "auth", "agentIdP", "agentIdN"}) {
            cert.put(k, r.s(k));
        }
        cert.put("propertyCert", r.list("propertyCert"));
        cert.put("updateTime", Store.now());
        if (r.has("equipAll")) {
            s.t("equips").removeIf(x -> i(x, "houseId") == hid);
            for (Object name : r.list("equipAll")) {
                s.add("equips", row("houseId", hid, "name", String.valueOf(name)));
            }
        }
        return row("house", house(s, h));
    }

    private static Map<String, Object> ownDetail(Store s, Req r) {
        Map<String, Object> h = need(s, r.i("houseId"));
        Map<String, Object> street = s.get("regions", i(h, "regionId"));
        Map<String, Object> district = s.get("regions", i(h, "districtId") > 0 ? i(h, "districtId") : i(street, "pId"));
        Map<String, Object> data = row("house", house(s, h), "houseCert", s.find("certs", x -> i(x, "houseId") == i(h, "id")),
                "equipList", equips(s, i(h, "id")));
        Map<String, Object> community = s.get("regions", i(h, "communityId"));
        for (Object[] kv : new Object[][]{{"pRegion", district}, {"region", street}, {"community", community}}) {
            if (kv[1] != null) {
                data.put((String) kv[0], out(castMap(kv[1]), "level", "hot"));
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    static List<Map<String, Object>> equips(Store s, int houseId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> e : s.all("equips", x -> i(x, "houseId") == houseId)) {
            l.add(row("id", e.get("id"), "name", e.get("name")));
        }
        return l;
    }

    /** type 20: the history (revoked or concluded); type 10: the rest. */
    private static Map<String, Object> ownList(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        boolean history = r.i("type") == 20;
        List<Map<String, Object>> rows = s.all("houses", h -> i(h, "userId") == i(u, "id")
                && history == (i(h, "status") == 90 || i(h, "status") == 40));
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), Store.sorted(rows, Store.newest("createTime")), r);
        List<Map<String, Object>> l = houses(s, castList(data.get("list")));
        for (Map<String, Object> h : l) {
            guarantee(s, h, i(u, "id"));
        }
        data.put("list", l);
        return data;
    }

    private static Map<String, Object> revoke(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = need(s, r.i("houseId"));
        if (i(h, "userId") != i(u, "id")) {
            throw fail("只能撤销自己的房源");
        }
        if (i(h, "status") > 10) {
            throw fail("房源已成交或已撤销");
        }
        Trades.settleTop(s, h);
        h.put("status", 90);
        h.put("isTop", 0);
        h.put("revokeMessage", r.s("message"));
        h.put("updateTime", Store.now());
        if (r.i("lockType") == 10 && i(h, "lockStatus") == 30) {
            h.put("lockStatus", 40);
            s.add("lockRequests", row("houseId", h.get("id"), "userId", u.get("id"), "type", 30, "staffCode", "", "remark", r.s("message")));
        }
        return null;
    }

    /** type 10 asks for a lock to be installed, type 30 for it to be removed; staff do the rest. */
    private static Map<String, Object> lockRequest(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = need(s, r.i("houseId"));
        if (i(h, "userId") != i(u, "id")) {
            throw fail("只能为自己的房源申请");
        }
        int lock = i(h, "lockStatus");
        if (r.i("type") == 10 && lock == 5) {
            throw fail("请先缴纳门锁押金");
        }
        if (r.i("type") == 10 && (lock == 0 || lock == 10 || lock == 25 || lock == 50)) {
            h.put("lockStatus", 20);
        } else if (r.i("type") == 30 && (lock == 30 || lock == 35)) {
            h.put("lockStatus", 40);
        } else {
            throw fail("当前门锁状态不能办理该申请");
        }
        s.add("lockRequests", row("houseId", h.get("id"), "userId", u.get("id"), "type", r.i("type"), "staffCode", r.s("staffCode"),
                "remark", r.s("remark")));
        return null;
    }

    // ---- map and price graph

    /** Published houses grouped by the region of the map level (1 city, 2 district, 3 street, 4 community) within radius metres. */
    private static Map<String, Object> mapSeek(Store s, Req r) {
        int level = Math.max(1, Math.min(4, r.i("hierarchy", 1)));
        String key = new String[]{"", "cityId", "districtId", "regionId", "communityId"}[level];
        Map<Integer, List<Map<String, Object>>> groups = new TreeMap<>();
        for (Map<String, Object> h : s.all("houses", x -> i(x, "status") == 10)) {
            int id = level == 1 ? i(Accounts.city(s, s(h, "city")), "id") : i(h, key);
            groups.computeIfAbsent(id, k -> new ArrayList<>()).add(h);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> region = s.get("regions", g.getKey());
            if (region == null || r.i("radius") > 0 && Accounts.dist(r.d("latitude"), r.d("longitude"), region) > r.i("radius")) {
                continue;
            }
            double sum = 0;
            for (Map<String, Object> h : g.getValue()) {
                sum += d(h, "price");
            }
            list.add(row("id", region.get("id"), "name", region.get("name"), "latitude", region.get("latitude"), "longitude", region.get("longitude"),
                    "houseNum", g.getValue().size(), "price", Store.round2(sum / g.getValue().size())));
        }
        return row("list", list);
    }

    /** Monthly mean unit price (万/㎡, as the chart labels it) of the deals, for a community and a layout ("1室".."5室以上"). */
    private static Map<String, Object> priceGraph(Store s, Req r) {
        Map<String, double[]> months = new TreeMap<>();
        for (Map<String, Object> deal : s.t("deals")) {
            Map<String, Object> h = s.get("houses", i(deal, "houseId"));
            if (h == null || d(h, "area") <= 0 || r.i("communityId") > 0 && i(h, "communityId") != r.i("communityId")) {
                continue;
            }
            if (r.has("layout")) {
                int n = Integer.parseInt(r.s("layout").replaceAll("\\D", ""));
                if (r.s("layout").contains("以上") ? rooms(h) <= n : rooms(h) != n) {
                    continue;
                }
            }
            double[] m = months.computeIfAbsent(s(deal, "finishTime").substring(0, 7), k -> new double[2]);
            m[0] += d(deal, "total") / d(h, "area");
            m[1]++;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, double[]> m : months.entrySet()) {
            list.add(row("num", m.getKey(), "price", Store.round2(m.getValue()[0] / m.getValue()[1])));
        }
        return row("list", list);
    }

    // ---- open-house hours (the owner picks one weekend slot a week) and bookings; {no} is the house code

    /** This week's and next week's key ("2024-W33") mapped to the Monday of that week. */
    private static Map<String, Calendar> weeks() {
        Map<String, Calendar> w = new LinkedHashMap<>();
        for (int k = 0; k < 2; k++) {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.setMinimalDaysInFirstWeek(4);
            c.add(Calendar.DAY_OF_MONTH, 7 * k);
            String key = String.format("%d-W%02d", c.getWeekYear(), c.get(Calendar.WEEK_OF_YEAR));
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            w.put(key, c);
        }
        return w;
    }

    private static Calendar week(String key) {
        Calendar c = weeks().get(key);
        if (c == null) {
            throw fail("只能设置本周和下周的开放时间");
        }
        return c;
    }

    /** The 8 options of a week: Saturday and Sunday at the configured hours. */
    private static List<Map<String, Object>> options(Store s, Map<String, Object> h, String key, Calendar monday) {
        Map<String, Object> slot = slot(s, h, key);
        List<Map<String, Object>> l = new ArrayList<>();
        for (int day = 5; day <= 6; day++) {
            Calendar c = (Calendar) monday.clone();
            c.add(Calendar.DAY_OF_MONTH, day);
            String date = String.format("%tF", c);
            for (Object hour : (List<?>) s.cfg("openHouse").get("hours")) {
                String start = date + " " + hour + ":00";
                boolean selected = slot != null && start.equals(slot.get("startTime"));
                l.add(row("houseNo", h.get("code"), "houseTitle", h.get("houseTitle"), "startTime", start, "week", key,
                        "disabled", Store.millis(start) < System.currentTimeMillis(), "selected", selected,
                        "bookingsCount", selected ? s.all("bookings", x -> h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week"))).size() : 0));
            }
        }
        return l;
    }

    private static Map<String, Object> slot(Store s, Map<String, Object> h, String key) {
        return s.find("openSlots", x -> h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week")));
    }

    private static Map<String, Object> hours(Store s, Req r) {
        Map<String, Object> h = byCode(s, r.vars.get(0));
        Map<String, Object> data = row("openHouseDuration", s.cfg("openHouse").get("duration"));
        for (Map.Entry<String, Calendar> w : weeks().entrySet()) {
            data.put(w.getKey(), options(s, h, w.getKey(), w.getValue()));
        }
        return data;
    }

    private static Map<String, Object> owned(Store s, Req r) {
        Map<String, Object> h = byCode(s, r.vars.get(0));
        Map<String, Object> u = Accounts.caller(s, r);
        if (u != null && i(u, "id") != i(h, "userId")) {
            throw fail("只有房主可以设置开放时间");
        }
        return h;
    }

    /** Body {"selected":"yyyy-MM-dd HH:mm..."}: the option of that week starting at that minute. */
    private static Map<String, Object> setHours(Store s, Req r) {
        Map<String, Object> h = owned(s, r);
        String key = r.vars.get(1);
        String selected = r.need("selected");
        for (Map<String, Object> o : options(s, h, key, week(key))) {
            if (selected.length() >= 16 && s(o, "startTime").startsWith(selected.substring(0, 16))) {
                if (Store.b(o, "disabled")) {
                    throw fail("该时段已过");
                }
                Map<String, Object> slot = slot(s, h, key);
                if (slot == null) {
                    slot = s.add("openSlots", row("houseNo", h.get("code"), "week", key));
                }
                slot.put("startTime", o.get("startTime"));
                return null;
            }
        }
        throw fail("开放时段有误");
    }

    private static Map<String, Object> clearHours(Store s, Req r) {
        Map<String, Object> h = owned(s, r);
        String key = r.vars.get(1);
        s.t("openSlots").removeIf(x -> h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week")));
        s.t("bookings").removeIf(x -> h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week")));
        return null;
    }

    private static Map<String, Object> myBookings(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : Store.sorted(s.all("bookings", x -> i(x, "userId") == i(u, "id")), Store.newest("createTime"))) {
            Map<String, Object> h = byCode(s, s(b, "houseNo"));
            Map<String, Object> slot = slot(s, h, s(b, "week"));
            l.add(row("houseNo", b.get("houseNo"), "houseTitle", h.get("houseTitle"), "week", b.get("week"),
                    "startTime", slot == null ? "" : slot.get("startTime"), "selected", true, "disabled", slot == null, "bookingsCount",
                    s.all("bookings", x -> b.get("houseNo").equals(x.get("houseNo")) && b.get("week").equals(x.get("week"))).size()));
        }
        return row("list", l);
    }

    /** This week's and next week's open slot of a house, each marked selected when the caller booked it. */
    private static Map<String, Object> houseBookings(Store s, Req r) {
        Map<String, Object> h = byCode(s, r.vars.get(0));
        Map<String, Object> u = Accounts.caller(s, r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (String key : weeks().keySet()) {
            Map<String, Object> slot = slot(s, h, key);
            List<Map<String, Object>> booked = s.all("bookings", x -> h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week")));
            l.add(row("houseNo", h.get("code"), "houseTitle", h.get("houseTitle"), "week", key,
                    "startTime", slot == null ? "" : slot.get("startTime"),
                    "disabled", slot == null || Store.millis(s(slot, "startTime")) < System.currentTimeMillis(),
                    "selected", u != null && booked.stream().anyMatch(x -> i(x, "userId") == i(u, "id")), "bookingsCount", booked.size()));
        }
        return row("openHouseDuration", s.cfg("openHouse").get("duration"), s(h, "code"), l);
    }

    private static Map<String, Object> book(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = byCode(s, r.vars.get(0));
        String key = r.vars.get(1);
        week(key);
        Map<String, Object> slot = slot(s, h, key);
        if (slot == null || Store.millis(s(slot, "startTime")) < System.currentTimeMillis()) {
            throw fail("该周没有可预约的开放时间");
        }
        if (i(h, "userId") == i(u, "id")) {
            throw fail("不能预约自己的房源");
        }
        if (s.find("bookings", x -> i(x, "userId") == i(u, "id") && h.get("code").equals(x.get("houseNo")) && key.equals(x.get("week"))) == null) {
            s.add("bookings", row("houseNo", h.get("code"), "week", key, "userId", u.get("id")));
        }
        return null;
    }

    private static Map<String, Object> unbook(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        String no = r.vars.get(0), key = r.vars.get(1);
        s.t("bookings").removeIf(x -> i(x, "userId") == i(u, "id") && no.equals(x.get("houseNo")) && key.equals(x.get("week")));
        return null;
    }
}
