// Replacement of the app's backend: users, text-message codes, login, cities and regions, messages,
// articles and questions, app versions and config.
package stubserver;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.BackendServer.fail;
import static stubserver.Store.b;
import static stubserver.Store.i;
import static stubserver.Store.d;
import static stubserver.Store.out;
import static stubserver.Store.row;
import static stubserver.Store.s;

final class Accounts {

    private Accounts() {
    }

    static void register(Map<String, Api> r) {
        r.put("POST user/sendVerCode", Accounts::sendVerCode);
        r.put("POST user/mobileLogin", Accounts::mobileLogin);
        r.put("POST user/userLogin", Accounts::userLogin);
        r.put("POST user/checkMobileCode", Accounts::checkMobileCode);
        r.put("POST user/registerUser", Accounts::registerUser);
        r.put("POST user/userCutType", Accounts::cutType);
        r.put("POST user/buyTrain", Accounts::buyTrain);
        r.put("POST pc/userPayType", Accounts::payType);
        r.put("POST user/editUser", Accounts::editUser);
        r.put("POST user/updateUserPassword", Accounts::resetPassword);
        r.put("POST user/userDetail", Accounts::userDetail);
        r.put("POST user/checkPassword", Accounts::checkPassword);
        r.put("POST user/userCutCity", Accounts::cutCity);
        r.put("POST user/recordUserOperate", (s, q) -> {
            s.add("operateLogs", row("userId", q.i("userId"), "type", q.i("type"), "phoneModel", q.s("phoneModel"),
                    "content", q.s("content"), "houseId", q.i("houseId")));
            return null;
        });
        r.put("POST user/userAssistDetail", Accounts::assistDetail);
        r.put("POST pc/firstRegion", Accounts::nearestCity);
        r.put("POST pc/cityList", Accounts::cityList);
        r.put("POST pc/regionList", Accounts::regionList);
        r.put("POST pc/regionGanged", Accounts::regionGanged);
        r.put("POST pc/getCommunitKey", (s, q) -> row("list", regions(s.all("regions",
                x -> i(x, "level") == 4 && s(x, "name").contains(q.s("key"))))));
        r.put("POST pc/getCityConfig", (s, q) -> row("cityConfig", cityConfig(s, q.s("city"))));
        r.put("POST pc/getSysConfig", (s, q) -> row("sysConfig", s.cfg("sysConfig")));
        r.put("POST task/getTaskConfig", (s, q) -> row("list", s.cfgList("taskConfigs")));
        r.put("GET apps/cs@a/android/versions", (s, q) -> {
            Map<String, Object> v = new LinkedHashMap<>(s.cfg("versions"));
            String apk = apk(s, q.host);
            if (apk != null) {
                v.put("apkUrl", apk);
            }
            return v;
        });
        // messages
        r.put("POST user/userMessageFirst", (s, q) -> Store.page(new LinkedHashMap<>(), Store.sorted(s.all("messages",
                x -> i(x, "userId") == q.i("userId") && i(x, "isRead") == 0), Store.newest("createTime")), q));
        r.put("POST user/userMessageList", (s, q) -> Store.page(new LinkedHashMap<>(), Store.sorted(s.all("messages",
                x -> i(x, "userId") == q.i("userId") && i(x, "type") == q.i("type")), Store.newest("createTime")), q));
        r.put("POST user/readUserMessage", Accounts::readMessages);
        // articles, consultations and common questions
        r.put("POST pc/bannerList", Accounts::banners);
        r.put("POST pc/consultationList", (s, q) -> row("list", titles(s.t("consultations"), "")));
        r.put("POST pc/getConsultation", (s, q) -> row("consultationInfo",
                row("content", s(s.need("consultations", q.i("consultationId"), "咨询"), "content"))));
        r.put("POST pc/consultationTitleAll", (s, q) -> row("list", titles(s.t("consultations"), q.s("title"))));
        r.put("POST pc/consultationQAList", Accounts::questions);
        r.put("POST pc/consultationQADetail", (s, q) -> row("content", s(s.need("qas", q.i("qaId"), "问题"), "content")));
        r.put("POST pc/marketQuotationList", (s, q) -> Store.page(new LinkedHashMap<>(), Store.sorted(s.all("news",
                x -> i(x, "type") == q.i("type")), Store.newest("updateTime")), q));
        r.put("POST pc/marketQuotationDetail", (s, q) -> {
            Map<String, Object> n = s.need("news", q.i("quotationId"), "文章");
            n.put("num", i(n, "num") + 1);
            return row("quotation", n);
        });
    }

    // ---- identity

    /** A token from a header that is not the user's current one means a later login elsewhere (9). */
    static void checkSession(Store s, Req r) {
        Map<String, Object> u = s.get("users", r.i("userId"));
        if (u == null) {
            return;
        }
        if (i(u, "status") == 2 || i(u, "status") == 3) {
            throw fail(i(u, "status"), i(u, "status") == 2 ? "您的账号已被冻结" : "您的账号已被封禁");
        }
        if (!r.token.isEmpty() && !r.token.equals(s(u, "token"))) {
            throw fail(9, "您的账号已在其他设备登录");
        }
    }

    /** The caller: userId of the form, else the owner of the header token; null when neither names one. */
    static Map<String, Object> caller(Store s, Req r) {
        if (r.i("userId") > 0) {
            return s.get("users", r.i("userId"));
        }
        return r.token.isEmpty() ? null : s.find("users", u -> r.token.equals(u.get("token")));
    }

    static Map<String, Object> user(Store s, Req r) {
        Map<String, Object> u = caller(s, r);
        if (u == null) {
            throw fail("请先登录");
        }
        return u;
    }

    static Map<String, Object> userOut(Map<String, Object> u) {
        return out(u, "password");
    }

    private static Map<String, Object> login(Store s, Map<String, Object> u) {
        if (i(u, "status") == 2 || i(u, "status") == 3) {
            throw fail(i(u, "status"), i(u, "status") == 2 ? "您的账号已被冻结" : "您的账号已被封禁");
        }
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("lastLoginTime", Store.now());
        return row("user", userOut(u));
    }

    // ---- text-message codes: recorded in the smsCodes table, never sent

    private static Map<String, Object> sendVerCode(Store s, Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.add("smsCodes", row("mobile", mobile, "type", r.i("type", 10), "code", code,
                "expires", System.currentTimeMillis() + r.i("valid", 600) * 1000L, "verified", false, "used", false));
        // The code is only printed here and kept in smsCodes, from which BackendServer.lastCode
        // returns it; the real backend delivers it to the phone by text message.
        System.out.println("[backend] text message to " + mobile + " (type " + r.i("type", 10) + "): code " + code);
        return null;
    }

    /** Checks the last code sent to mobile for that type; a wrong, used or expired one is refused. */
    private static Map<String, Object> code(Store s, String mobile, int type, String code) {
        Map<String, Object> c = s.last("smsCodes", x -> mobile.equals(x.get("mobile")) && i(x, "type") == type);
        if (c == null || b(c, "used") || !s(c, "code").equals(code) || ((Number) c.get("expires")).longValue() < System.currentTimeMillis()) {
            throw fail("验证码错误或已过期");
        }
        return c;
    }

    /** The verified, unused type-10 code of a mobile (checked by user/checkMobileCode before), used up now. */
    private static void useVerified(Store s, String mobile, String msg) {
        Map<String, Object> c = s.last("smsCodes", x -> mobile.equals(x.get("mobile")) && i(x, "type") == 10);
        if (c == null || !b(c, "verified") || b(c, "used") || ((Number) c.get("expires")).longValue() < System.currentTimeMillis()) {
            throw fail(msg);
        }
        c.put("used", true);
    }

    private static Map<String, Object> checkMobileCode(Store s, Req r) {
        if (r.has("idCard")) {
            Map<String, Object> u = s.find("users", x -> r.s("mobile").equals(x.get("mobile")));
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            if (!s(u, "idCard").isEmpty() && !s(u, "idCard").equalsIgnoreCase(r.s("idCard"))) {
                throw fail("身份证号码与账号不符");
            }
        }
        code(s, r.s("mobile"), r.i("type", 10), r.s("verCode")).put("verified", true);
        return null;
    }

    private static Map<String, Object> mobileLogin(Store s, Req r) {
        Map<String, Object> c = code(s, r.s("mobile"), r.i("type", 20), r.s("verCode"));
        Map<String, Object> u = s.find("users", x -> r.s("mobile").equals(x.get("mobile")));
        if (u == null) {
            throw fail(10, "该手机号尚未注册，请先注册");
        }
        c.put("used", true);
        return login(s, u);
    }

    private static Map<String, Object> userLogin(Store s, Req r) {
        Map<String, Object> u = s.find("users", x -> r.s("mobile").equals(x.get("mobile")));
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("password"))) {
            throw fail("手机号或密码错误");
        }
        return login(s, u);
    }

    private static Map<String, Object> registerUser(Store s, Req r) {
        String mobile = r.s("mobile");
        if (s.find("users", x -> mobile.equals(x.get("mobile"))) != null) {
            throw fail("该手机号已注册，请直接登录");
        }
        Map<String, Object> recommender = null;
        if (r.has("code")) {
            recommender = s.find("users", x -> r.s("code").equals(x.get("code")));
            if (recommender == null) {
                throw fail("推荐码无效");
            }
        }
        useVerified(s, mobile, "请先获取并验证手机验证码");
        // type 0: no role chosen yet (RoleActivity asks); the sent type is the account kind
        Map<String, Object> u = s.add("users", row("mobile", mobile, "password", "", "type", 0, "accountType", r.i("type", 10),
                "registerType", r.i("registerType", 10), "city", "", "nickname", "用户" + mobile.substring(mobile.length() - 4),
                "surname", "", "name", "", "title", "", "sex", 0, "idCard", "", "veriName", false,
                "recommender", recommender == null ? "" : s(recommender, "code"), "status", 0, "buyTrainType", 0, "sellTrainType", 0));
        u.put("code", String.format("QX%06d", i(u, "id")));
        Trades.amount(s, i(u, "id"));
        return login(s, u);
    }

    private static Map<String, Object> cutType(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        if (r.i("userType") != 10 && r.i("userType") != 20) {
            throw fail("身份类型有误");
        }
        u.put("type", r.i("userType"));
        return null;
    }

    private static Map<String, Object> buyTrain(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        u.put(r.i("type") == 20 ? "sellTrainType" : "buyTrainType", 1);
        return null;
    }

    private static Map<String, Object> payType(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        int uid = i(u, "id");
        return row("buyTrainType", i(u, "buyTrainType"), "sellTrainType", i(u, "sellTrainType"),
                "buyLookType", Trades.held(s, uid, 10).isEmpty() ? 0 : 1,
                "buyCashType", Trades.free(s, uid, 30).isEmpty() ? 0 : 1,
                "sellCashType", Trades.free(s, uid, 60).isEmpty() ? 0 : 1,
                "sellLookType", Trades.held(s, uid, 40).isEmpty() ? 0 : 1,
                "residue", Trades.free(s, uid, 30).size(),
                "houseBuyNum", s.all("bids", x -> i(x, "userId") == uid).size());
    }

    private static Map<String, Object> editUser(Store s, Req r) {
        Map<String, Object> u = s.need("users", r.i("id"), "用户");
        if (r.has("mobile") && !r.s("mobile").equals(s(u, "mobile"))) {
            if (s.find("users", x -> r.s("mobile").equals(x.get("mobile"))) != null) {
                throw fail("该手机号已被其他账号使用");
            }
            useVerified(s, r.s("mobile"), "请先验证新手机号");
            u.put("mobile", r.s("mobile"));
        }
        if (r.has("sex")) {
            u.put("sex", r.i("sex"));
        }
        for (String k : new String[]{"title", "surname", "name", "idCard", "nickname", "password"}) {
            if (r.has(k)) {
                u.put(k, r.s(k));
            }
        }
        u.put("veriName", !s(u, "surname").isEmpty() && !s(u, "name").isEmpty() && !s(u, "idCard").isEmpty());
        return null;
    }

    private static Map<String, Object> resetPassword(Store s, Req r) {
        Map<String, Object> u = s.find("users", x -> r.s("mobile").equals(x.get("mobile")));
        if (u == null) {
            throw fail("该手机号尚未注册");
        }
        if (i(u, "status") == 2 || i(u, "status") == 3) {
            throw fail(i(u, "status"), i(u, "status") == 2 ? "您的账号已被冻结" : "您的账号已被封禁");
        }
        useVerified(s, r.s("mobile"), "请先验证手机号");
        u.put("password", r.need("password"));
        return null;
    }

    private static Map<String, Object> userDetail(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        int uid = i(u, "id");
        return row("user", userOut(u), "amount", Trades.amount(s, uid), "isPassword", s(u, "password").isEmpty() ? 0 : 1,
                "scanCountType", s.find("looks", x -> i(x, "userId") == uid) == null ? 10 : 20);
    }

    private static Map<String, Object> checkPassword(Store s, Req r) {
        Map<String, Object> u = s.find("users", x -> r.s("mobile").equals(x.get("mobile")));
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("password"))) {
            throw fail("密码错误");
        }
        return null;
    }

    private static Map<String, Object> cutCity(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        if (city(s, r.s("city")) == null) {
            throw fail("该城市暂未开通服务");
        }
        u.put("city", r.s("city"));
        Trades.amount(s, i(u, "id"));
        s.find("amounts", x -> i(x, "userId") == i(u, "id")).put("city", r.s("city"));
        return null;
    }

    private static Map<String, Object> assistDetail(Store s, Req r) {
        Map<String, Object> u = user(s, r);
        return row("popularizeNum", s.all("users", x -> s(u, "code").equals(x.get("recommender"))).size(),
                "assistDetail", s.config.get("assistDetail"));
    }

    // ---- cities and regions (levels: 1 city, 2 district, 3 street, 4 community)

    static Map<String, Object> city(Store s, String name) {
        return name.isEmpty() ? null : s.find("regions", x -> i(x, "level") == 1 && name.equals(x.get("name")));
    }

    static Map<String, Object> cityConfig(Store s, String city) {
        for (Map<String, Object> c : s.cfgList("cityConfigs")) {
            if (city.equals(c.get("city"))) {
                return c;
            }
        }
        throw fail("该城市暂未开通服务");
    }

    static List<Map<String, Object>> regions(List<Map<String, Object>> rows) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            l.add(out(x, "level", "hot"));
        }
        return l;
    }

    private static Map<String, Object> nearestCity(Store s, Req r) {
        double lat = Double.parseDouble(r.need("latitude")), lng = Double.parseDouble(r.need("longitude"));
        Map<String, Object> best = null;
        for (Map<String, Object> c : s.all("regions", x -> i(x, "level") == 1)) {
            if (best == null || dist(lat, lng, c) < dist(lat, lng, best)) {
                best = c;
            }
        }
        if (best == null) {
            throw fail("暂无服务城市");
        }
        return row("region", out(best, "level", "hot"));
    }

    /** Metres between a point and a region's centre. */
    static double dist(double lat, double lng, Map<String, Object> x) {
        double dLat = Math.toRadians(d(x, "latitude") - lat), dLng = Math.toRadians(d(x, "longitude") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(x, "latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> cityList(Store s, Req r) {
        return row("regionList", regions(s.all("regions", x -> i(x, "level") == 1)),
                "numList", regions(s.all("regions", x -> i(x, "level") == 1 && i(x, "hot") == 1)));
    }

    /** Children of pid: type 10 the districts or streets, type 30 the communities. */
    private static Map<String, Object> regionList(Store s, Req r) {
        return row("list", regions(s.all("regions", x -> i(x, "pId") == r.i("pid") && (r.i("type") == 30) == (i(x, "level") == 4))));
    }

    /** The districts of a city, each with its streets as region. */
    private static Map<String, Object> regionGanged(Store s, Req r) {
        Map<String, Object> c = city(s, r.s("city"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (c != null) {
            for (Map<String, Object> district : s.all("regions", x -> i(x, "pId") == i(c, "id"))) {
                Map<String, Object> o = out(district, "level", "hot");
                o.put("region", regions(s.all("regions", x -> i(x, "pId") == i(district, "id"))));
                list.add(o);
            }
        }
        return row("list", list);
    }

    // ---- app versions and home banners

    /** The URL of the newest published version's package (see BackendServer.publishVersion), or null. */
    static String apk(Store s, String host) {
        String apk = "app-" + s.cfg("versions").get("recommended") + ".apk";
        return s.files.containsKey(apk) ? "http://" + host + "/files/" + apk : null;
    }

    /** The page a forced update opens (Urls.BASE_URL_APK): a link to the newest package. */
    static String downloadPage(Store s, String host) {
        Object v = s.cfg("versions").get("recommended");
        String apk = apk(s, host);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载易间房</title></head><body><h1>下载易间房</h1>"
                + (apk == null ? "<p>暂无可下载的安装包</p>" : "<p>最新版本 V" + v + "</p><p><a href=\"" + apk + "\">下载安装 V" + v + "</a></p>")
                + "</body></html>";
    }

    /** The banners, their covers, clips and pages (stored as paths on this server) as whole URLs. */
    private static Map<String, Object> banners(Store s, Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : s.t("banners")) {
            Map<String, Object> o = new LinkedHashMap<>(b);
            for (String k : new String[]{"cover", "value"}) {
                if (s(o, k).startsWith("/")) {
                    o.put(k, "http://" + r.host + s(o, k));
                }
            }
            l.add(o);
        }
        return Store.page(new LinkedHashMap<>(), l, r);
    }

    // ---- messages

    static void message(Store s, int userId, int type, int skipType, String params, String title, String content) {
        s.add("messages", row("userId", userId, "staffId", 0, "type", type, "isRead", 0, "skipType", skipType, "parameList", params,
                "title", title, "content", content, "sendTime", Store.now(), "updateTime", Store.now(), "weight", 0, "status", 0));
    }

    private static Map<String, Object> readMessages(Store s, Req r) {
        Map<String, Object> u = caller(s, r);
        for (int id : r.ids("messageIdList")) {
            Map<String, Object> m = s.get("messages", id);
            if (m != null && (u == null || i(m, "userId") == i(u, "id"))) {
                m.put("isRead", 1);
                m.put("updateTime", Store.now());
            }
        }
        return null;
    }

    // ---- consultations and questions

    private static List<Map<String, Object>> titles(List<Map<String, Object>> rows, String part) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            if (s(x, "title").contains(part)) {
                l.add(row("id", x.get("id"), "title", x.get("title"), "createTime", x.get("createTime")));
            }
        }
        return l;
    }

    private static Map<String, Object> questions(Store s, Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : s.all("qas", q -> s(q, "question").contains(r.s("key")))) {
            l.add(row("id", x.get("id"), "question", x.get("question"), "createTime", x.get("createTime")));
        }
        return row("list", l);
    }
}
