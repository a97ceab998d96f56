// Replacement of the app's backend: viewings through the smart lock (look sessions, their timing and
// over-time charges), the viewer's and the owner's reports, and the lock's keys.
package stubserver;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.fail;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.row;
import static stubserver.Store.s;

final class Looks {

    private Looks() {
    }

    static void register(Map<String, Api> r) {
        r.put("POST lock/houseLockDetail", (s, q) -> {
            Map<String, Object> lock = s.find("locks", x -> q.s("lockCode").equals(x.get("lockCode")));
            if (lock == null) {
                throw fail("未找到该门锁对应的房源");
            }
            return detail(s, q, Houses.need(s, i(lock, "houseId")));
        });
        r.put("POST lock/houseDetailLock", (s, q) -> detail(s, q, Houses.need(s, q.i("houseId"))));
        r.put("POST lock/judgeLookHouse", Looks::current);
        r.put("POST lock/openHouseLock", Looks::open);
        r.put("POST lock/getUserAddress", (s, q) -> {
            Map<String, Object> look = open(s, q.i("houseId"), i(Accounts.user(s, q), "id"));
            if (look == null) {
                throw fail("当前没有进行中的看房");
            }
            look.put("latitude", q.d("latitude"));
            look.put("longitude", q.d("longitude"));
            return null;
        });
        r.put("POST lock/createUserLookHouse", Looks::viewerReport);
        r.put("POST lock/sellLookHouse", Looks::ownerReport);
        r.put("POST lock/closeLockOpen", Looks::close);
        r.put("POST lock/anewLockTime", Looks::restart);
        r.put("POST lock/getLockPassword", Looks::password);
    }

    /** A look session as HusLookOpenBean, with its house. */
    static Map<String, Object> look(Store s, Map<String, Object> look) {
        Map<String, Object> o = Store.out(look);
        o.put("house", Houses.house(s, Houses.need(s, i(look, "houseId"))));
        return o;
    }

    /** The open session of a house in which uid is the viewer or the owner (uid 0: anyone's). */
    private static Map<String, Object> open(Store s, int houseId, int uid) {
        return s.find("looks", x -> i(x, "status") == 10 && i(x, "houseId") == houseId
                && (uid == 0 || i(x, "userId") == uid || i(s.get("houses", houseId), "userId") == uid));
    }

    private static Map<String, Object> timing(Store s) {
        Map<String, Object> look = s.cfg("look");
        return row("nowDate", Store.now(), "exceedPrice", d(s.cfg("sysConfig"), "exceedPrice"), "earlyTime", look.get("earlyTime"),
                "warnTime", look.get("warnTime"));
    }

    /** A viewer needs a paid look deposit (else 5) and no unpaid over-time charge (else 7). */
    private static void mayLook(Store s, int uid) {
        if (Trades.held(s, uid, 10).isEmpty()) {
            throw fail(5, "看房前请先缴纳看房押金");
        }
        if (s.find("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == 20 && d(x, "price") < 0) != null) {
            throw fail(7, "您有未结清的看房费用，请先结清");
        }
    }

    private static Map<String, Object> detail(Store s, Req r, Map<String, Object> h) {
        int uid = i(Accounts.user(s, r), "id");
        boolean owner = i(h, "userId") == uid;
        if (!owner) {
            mayLook(s, uid);
        }
        Map<String, Object> lock = s.find("locks", x -> i(x, "houseId") == i(h, "id"));
        Map<String, Object> data = row("house", Houses.house(s, h), "isOwner", owner, "list", Houses.equips(s, i(h, "id")));
        if (lock != null) {
            data.put("lockCode", lock.get("lockCode"));
            data.put("secretKey", lock.get("secretKey"));
        }
        return data;
    }

    private static Map<String, Object> current(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> data = timing(s);
        Map<String, Object> look = s.find("looks", x -> i(x, "status") == 10
                && (i(x, "userId") == uid || i(s.get("houses", i(x, "houseId")), "userId") == uid));
        if (look != null) {
            data.put("lockOpenLog", look(s, look));
            data.put("list", Houses.equips(s, i(look, "houseId")));
            List<Map<String, Object>> equips = new ArrayList<>();
            for (Map<String, Object> e : s.all("equipReports", x -> i(x, "lookId") == i(look, "id"))) {
                equips.add(row("equipId", e.get("equipId"), "report", e.get("report")));
            }
            data.put("userLookEquip", equips);
            Map<String, Object> report = s.find("lookReports", x -> i(x, "lookId") == i(look, "id"));
            if (report != null) {
                data.put("userLookHouse", row("remark", report.get("remark"), "imgs", report.get("imgs"), "price", report.get("price")));
            }
        }
        return data;
    }

    /** The lock is opened: a session starts now with L minutes allowed and R metres to stay within. */
    private static Map<String, Object> open(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        if (i(h, "lockStatus") != 30) {
            throw fail("当前房源还未安装智能门锁");
        }
        boolean owner = i(h, "userId") == uid;
        Map<String, Object> look = open(s, i(h, "id"), uid);
        if (look == null) {
            if (open(s, i(h, "id"), 0) != null) {
                throw fail("该房源正在看房中，请稍后再来");
            }
            if (!owner) {
                mayLook(s, uid);
                Map<String, Object> deposit = Trades.free(s, uid, 10).isEmpty() ? null : Trades.free(s, uid, 10).get(0);
                if (deposit != null) {
                    deposit.put("status", 15);
                }
            }
            Map<String, Object> cfg = s.cfg("look");
            long now = System.currentTimeMillis();
            Map<String, Object> lock = s.find("locks", x -> i(x, "houseId") == i(h, "id"));
            look = s.add("looks", row("houseId", h.get("id"), "lookHouseId", h.get("id"), "userId", uid, "lockCode", s(lock, "lockCode"),
                    "startTime", Store.time(now), "estimatedTime", Store.time(now + i(cfg, "L") * 60000L), "endTime", "",
                    "L", cfg.get("L"), "R", cfg.get("R"), "status", 10, "signType", 3, "houseType", 1,
                    "latitude", h.get("latitude"), "longitude", h.get("longitude"), "updateTime", Store.time(now)));
        }
        Map<String, Object> data = timing(s);
        data.put("lockOpen", look(s, look));
        return data;
    }

    private static Map<String, Object> session(Store s, Req r) {
        Map<String, Object> look = s.need("looks", r.i("lockOpenLogId"), "看房记录");
        if (i(look, "houseId") != r.i("houseId")) {
            throw fail("看房记录与房源不符");
        }
        return look;
    }

    private static Map<String, Object> viewerReport(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> look = session(s, r);
        if (i(look, "userId") != uid) {
            throw fail("只能提交自己的看房报告");
        }
        Map<String, Object> report = s.find("lookReports", x -> i(x, "lookId") == i(look, "id"));
        if (report == null) {
            report = s.add("lookReports", row("lookId", look.get("id"), "houseId", look.get("houseId"), "userId", uid, "price", 0.0));
        }
        report.put("remark", r.s("remark"));
        report.put("imgs", r.list("imgs"));
        report.put("start", r.s("start"));
        report.put("updateTime", Store.now());
        s.t("equipReports").removeIf(x -> i(x, "lookId") == i(look, "id"));
        for (Object o : r.list("equipList")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> e = (Map<String, Object>) o;
            s.add("equipReports", row("lookId", look.get("id"), "userId", uid, "equipId", i(e, e.containsKey("equipId") ? "equipId" : "id"),
                    "name", s(e, "name"), "report", s(e, "report"), "isDamage", i(e, "isDamage")));
        }
        return null;
    }

    /** The owner's damage report on a viewing: kept with its price for staff to settle. */
    private static Map<String, Object> ownerReport(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> look = session(s, r);
        Map<String, Object> h = Houses.need(s, i(look, "houseId"));
        if (i(h, "userId") != uid) {
            throw fail("只有房主可以提交损坏报告");
        }
        s.add("ownerReports", row("lookId", look.get("id"), "houseId", h.get("id"), "userId", uid, "start", r.s("start"), "imgs", r.list("imgs"),
                "equipList", r.list("equipList"), "price", r.d("price"), "remark", r.s("remark")));
        Accounts.message(s, i(look, "userId"), 10, 0, "houseId=" + h.get("id"), "房屋损坏报告", "房主就您的看房提交了损坏报告：" + r.s("remark"));
        return null;
    }

    /** Ends the session; minutes beyond L are charged at exceedPrice to the viewer's income-and-expense item. */
    private static Map<String, Object> close(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> look = open(s, r.i("houseId"), uid);
        if (look == null) {
            throw fail(6, "当前没有进行中的看房");
        }
        long now = System.currentTimeMillis();
        look.put("status", 20);
        look.put("endTime", Store.time(now));
        look.put("updateTime", Store.time(now));
        int viewer = i(look, "userId");
        for (Map<String, Object> deposit : Trades.held(s, viewer, 10)) {
            if (i(deposit, "status") == 15) {
                deposit.put("status", 10);
                break;
            }
        }
        long over = (now - Store.millis(s(look, "startTime"))) / 60000 - i(look, "L");
        if (over > 0 && i(Houses.need(s, i(look, "houseId")), "userId") != viewer) {
            double charge = Store.round2(over * d(s.cfg("sysConfig"), "exceedPrice"));
            Map<String, Object> debt = Trades.item(s, viewer, 20, -charge, Houses.need(s, i(look, "houseId")), "看房超时费用");
            debt.put("lookId", look.get("id"));
            Accounts.message(s, viewer, 10, 0, "houseId=" + look.get("houseId"), "看房超时", "本次看房超时" + over + "分钟，产生费用" + charge + "元");
        }
        return null;
    }

    /** The owner restarts the timer of the session in the house (status 8 when there is none). */
    private static Map<String, Object> restart(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> look = open(s, r.i("houseId"), uid);
        if (look == null) {
            throw fail(8, "当前没有进行中的看房");
        }
        long now = System.currentTimeMillis();
        look.put("startTime", Store.time(now));
        look.put("estimatedTime", Store.time(now + i(look, "L") * 60000L));
        look.put("updateTime", Store.time(now));
        return row("lockOpenLog", look(s, look), "nowDate", Store.time(now));
    }

    /** The keypad password, for the owner or a viewer who may look while no one else's viewing is open there. */
    private static Map<String, Object> password(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        Map<String, Object> lock = s.find("locks", x -> r.s("deviceCode").equals(x.get("lockCode")));
        if (lock == null) {
            throw fail("门锁不存在");
        }
        int houseId = i(lock, "houseId");
        if (i(s.get("houses", houseId), "userId") != uid && open(s, houseId, uid) == null) {
            mayLook(s, uid);
            if (open(s, houseId, 0) != null) {
                throw fail("该房源正在看房中，请稍后再来");
            }
        }
        return row("lockPassword", lock.get("password"));
    }

    /** Staff install a lock on a house whose owner asked for one (lockStatus 20); null otherwise. */
    static Map<String, Object> install(Store s, int houseId) {
        Map<String, Object> h = s.get("houses", houseId);
        if (h == null || i(h, "lockStatus") != 20) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (int k = 0; k < 32; k++) {
            key.append(Character.forDigit(s.random.nextInt(16), 16));
        }
        Map<String, Object> lock = s.add("locks", row("houseId", houseId, "secretKey", key.toString(),
                "password", String.format("%06d", s.random.nextInt(1000000))));
        lock.put("lockCode", String.format("QXL%08d", i(lock, "id")));
        h.put("lockCode", lock.get("lockCode"));
        h.put("lockStatus", 30);
        return lock;
    }

    /** Time passing for a test: the open viewing of a house started minutes earlier than it did. */
    static boolean age(Store s, int houseId, int minutes) {
        Map<String, Object> look = open(s, houseId, 0);
        if (look == null) {
            return false;
        }
        for (String k : new String[]{"startTime", "estimatedTime"}) {
            look.put(k, Store.time(Store.millis(s(look, k)) - minutes * 60000L));
        }
        return true;
    }
}
