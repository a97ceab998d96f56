// Replacement of the app's backend: offers, bids and deals with their steps, deposits and margins, orders
// (unpaid until a test settles them), withdrawals and refunds, top-show, and evaluations of the steps.
package stubserver;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.fail;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.round2;
import static stubserver.Store.row;
import static stubserver.Store.s;

/**
 * Account items (cashItems) by kind: 10 buyer look deposit, 20 buyer income and expense, 30 buyer trade
 * margin unit, 40 seller lock deposit (one per house), 50 seller income and expense, 60 seller trade margin
 * unit; status 10 usable, 15 frozen, 20 refund asked, 25 refunded. Every money event writes a cashLogs row.
 */
final class Trades {

    private static final long DAY = 24L * 3600 * 1000;

    private Trades() {
    }

    static void register(Map<String, Api> r) {
        r.put("POST pc/houseBiddingDetail", Trades::biddingDetail);
        r.put("POST user/userOffer", Trades::offer);
        r.put("POST user/deleteUserOffer", Trades::deleteOffer);
        r.put("POST user/userHouseBid", Trades::bid);
        r.put("POST user/userHouseBuy", Trades::myBids);
        r.put("POST user/deleteHouseBuy", Trades::deleteBids);
        r.put("POST user/checkHouseBuy", Trades::checkDeal);
        r.put("POST user/houseBuySuccess", Trades::deal);
        r.put("POST user/buyHouseRecordList", Trades::myDeals);
        r.put("POST pc/houseRecordList", Trades::dealRecords);
        r.put("POST user/sellHouseProgress", Trades::progress);
        r.put("POST pay/wechat", (s, q) -> {
            Map<String, Object> o = order(s, q, "wechat");
            String nonce = md5(s(o, "orderNo") + o.get("createTime")).substring(0, 16);
            long ts = Store.millis(s(o, "createTime")) / 1000;
            Object partner = s.cfg("payment").get("partnerid");
            // The sign here is the upper-case MD5 of only noncestr, partnerid, prepayid and
            // timestamp, with no merchant key, and the result carries no appid or package field;
            // WeChat Pay's app payment signs the sorted appid, noncestr, package, partnerid,
            // prepayid and timestamp fields with the merchant API key appended, so the payment
            // client would reject this sign.
            return row("payInfoWechat", row("partnerid", partner, "prepayid", "wx" + o.get("orderNo"), "noncestr", nonce, "timestamp", ts,
                    "sign", md5("noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=wx" + o.get("orderNo") + "&timestamp=" + ts).toUpperCase()));
        });
        r.put("POST pay/alipay", (s, q) -> {
            Map<String, Object> o = order(s, q, "alipay");
            // The Alipay order string here is unsigned and puts out_trade_no, total_amount and
            // subject at the top level; Alipay's app payment order string instead carries them
            // inside biz_content, alongside method, charset, timestamp, version, sign_type and a
            // sign.
            return row("payInfoAlipay", "app_id=" + s.cfg("payment").get("alipayAppId") + "&out_trade_no=" + o.get("orderNo")
                    + "&total_amount=" + o.get("price") + "&subject=" + o.get("subject"));
        });
        r.put("POST pay/houseNotLockList", Trades::housesWithoutLockDeposit);
        r.put("POST user/userAmountDetail", Trades::items);
        r.put("POST user/expenditureLogList", Trades::logs);
        r.put("POST user/userRefundPrice", Trades::refund);
        r.put("POST user/userTakePrice", Trades::withdraw);
        r.put("POST user/houseTopDetail", Trades::topDetail);
        r.put("POST user/topHouseList", (s, q) -> row("list", Houses.houses(s, s.all("houses",
                h -> i(h, "userId") == i(Accounts.user(s, q), "id") && i(h, "status") == 10))));
        r.put("POST user/houseTopStop", Trades::topSwitch);
        r.put("POST user/houseTopRefund", Trades::topRefund);
        r.put("POST user/houseTopRecordList", (s, q) -> Store.page(new LinkedHashMap<>(), Store.sorted(s.all("topLogs",
                x -> i(x, "houseId") == q.i("houseId")), Store.newest("createTime")), q));
        // evaluations of the deal steps and services, feedback, lock reports
        r.put("POST anapTask/houTaskList", Trades::tasks);
        r.put("POST anapTask/houTaskEvaluateList", Trades::houseTasks);
        r.put("POST anapTask/taskEvaluateDetail", (s, q) -> {
            Map<String, Object> e = evaluation(s, q);
            return e == null ? null : row("taskEvaluate", row("content", e.get("content"), "evaluate", e.get("evaluate")));
        });
        r.put("POST anapTask/userEvaluateTask", Trades::evaluate);
        r.put("POST evaluate/submitProposal", (s, q) -> {
            s.add("proposals", row("userId", Accounts.user(s, q).get("id"), "content", q.need("content")));
            return null;
        });
        r.put("POST pc/userReportLock", (s, q) -> {
            Houses.need(s, q.i("houseId"));
            s.add("lockReports", row("userId", Accounts.user(s, q).get("id"), "houseId", q.i("houseId"), "content", q.s("content"),
                    "lockImgs", q.list("lockImgs"), "type", q.i("type")));
            return null;
        });
    }

    // ---- account items

    static List<Map<String, Object>> held(Store s, int uid, int kind) {
        return s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == kind && (i(x, "status") == 10 || i(x, "status") == 15));
    }

    static List<Map<String, Object>> free(Store s, int uid, int kind) {
        return s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == kind && i(x, "status") == 10);
    }

    private static double sum(Store s, int uid, int kind) {
        double v = 0;
        for (Map<String, Object> x : s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == kind && i(x, "status") < 25)) {
            v += d(x, "price") - d(x, "takePrice");
        }
        return round2(v);
    }

    /** The user's amount row (UserAmountBean), its totals summed from the account items. */
    static Map<String, Object> amount(Store s, int uid) {
        Map<String, Object> a = s.find("amounts", x -> i(x, "userId") == uid);
        if (a == null) {
            a = s.add("amounts", row("userId", uid, "city", s(s.get("users", uid), "city"), "status", 0, "isflag", 0));
        }
        Map<String, Object> o = new LinkedHashMap<>(a);
        o.put("buyLookPrice", sum(s, uid, 10));
        o.put("buyTradingRevenue", sum(s, uid, 20));
        o.put("buyCashDeposit", sum(s, uid, 30));
        o.put("buyCashNum", s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == 30 && i(x, "status") < 25).size());
        o.put("sellLookPrice", sum(s, uid, 40));
        o.put("sellTradingRevenue", sum(s, uid, 50));
        o.put("sellCashDeposit", sum(s, uid, 60));
        o.put("sellCashNum", s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == 60 && i(x, "status") < 25).size());
        o.put("updateTime", Store.now());
        return o;
    }

    static Map<String, Object> item(Store s, int uid, int kind, double price, Map<String, Object> house, String title) {
        Map<String, Object> it = s.add("cashItems", row("userId", uid, "kind", kind, "price", round2(price), "takePrice", 0.0, "status", 10,
                "houseId", house == null ? 0 : house.get("id"), "houseTitle", house == null ? "" : house.get("houseTitle")));
        log(s, it, title, title, "", price, 10);
        return it;
    }

    static void log(Store s, Map<String, Object> item, String title, String content, String cause, double price, int expenditureStatus) {
        Map<String, Object> l = s.add("cashLogs", row("itemId", item.get("id"), "userId", item.get("userId"), "title", title, "content", content,
                "cause", cause, "price", round2(price), "expenditureStatus", expenditureStatus));
        l.put("sequentialNumber", "LS" + s(l, "createTime").replaceAll("\\D", "") + i(l, "id"));
    }

    private static Map<String, Object> own(Store s, Req r, int cashId) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> it = s.need("cashItems", cashId, "账户");
        if (i(it, "userId") != i(u, "id")) {
            throw fail("账户不属于当前用户");
        }
        return it;
    }

    private static Map<String, Object> items(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        int uid = i(u, "id");
        return row("cashPriceList", Store.sorted(s.all("cashItems", x -> i(x, "userId") == uid && i(x, "kind") == r.i("type")), Store.newest("createTime")),
                "userAmount", amount(s, uid));
    }

    private static Map<String, Object> logs(Store s, Req r) {
        Map<String, Object> a = s.need("amounts", r.i("userAmountId"), "账户");
        return Store.page(new LinkedHashMap<>(), Store.sorted(s.all("cashLogs", x -> i(x, "itemId") == r.i("cashPriceId")
                && i(x, "userId") == i(a, "userId")), Store.newest("createTime")), r);
    }

    private static Map<String, Object> refund(Store s, Req r) {
        Map<String, Object> it = own(s, r, r.i("cashId"));
        if (i(it, "status") != 10 || d(it, "price") - d(it, "takePrice") <= 0) {
            throw fail("该笔款项当前不能退还");
        }
        it.put("status", 20);
        log(s, it, "申请退款", "退款处理中", "用户申请", -(d(it, "price") - d(it, "takePrice")), 10);
        return null;
    }

    private static Map<String, Object> withdraw(Store s, Req r) {
        Map<String, Object> it = own(s, r, r.i("cashId"));
        double price = r.d("price");
        if (price <= 0 || price > round2(d(it, "price") - d(it, "takePrice")) || i(it, "status") != 10) {
            throw fail("提现金额超出可提现余额");
        }
        it.put("takePrice", round2(d(it, "takePrice") + price));
        s.add("withdrawals", row("cashId", it.get("id"), "userId", it.get("userId"), "price", price, "type", r.i("type"), "userName", r.s("userName"),
                "userPhone", r.s("userPhone"), "payWay", r.i("payWay"), "bankCode", r.s("bankCode"), "status", 10));
        log(s, it, "提现", "提现到" + (r.i("payWay") == 20 ? "微信" : "支付宝"), "用户提现", -price, 10);
        return null;
    }

    private static Map<String, Object> housesWithoutLockDeposit(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> h : s.all("houses", x -> i(x, "userId") == i(u, "id") && i(x, "status") <= 10)) {
            if (s.find("cashItems", x -> i(x, "kind") == 40 && i(x, "houseId") == i(h, "id") && i(x, "status") < 25) == null) {
                l.add(row("houseId", h.get("id"), "houseTitle", h.get("houseTitle")));
            }
        }
        return row("list", l);
    }

    // ---- orders: created unpaid; paid() is the payment provider's notice, reached only from a test

    private static Map<String, Object> order(Store s, Req r, String channel) {
        Map<String, Object> u = Accounts.user(s, r);
        int type = r.i("type");
        double price;
        String subject;
        if (type == 10 || type == 30) {
            // price: the look or lock deposits; cashPrice: the cashNum trade-margin units together
            price = r.d("price") + r.d("cashPrice");
            subject = type == 10 ? "买方看房押金及交易保证金" : "卖方门锁押金及交易保证金";
        } else if (type == 50 || type == 60) {
            Map<String, Object> it = own(s, r, r.i("cashId"));
            price = r.d("price");
            subject = "补缴欠款";
            if (d(it, "price") >= 0 || price > -d(it, "price") + 0.001) {
                throw fail("该账户没有待缴款项");
            }
        } else if (type == 70) {
            price = r.d("price");
            subject = "房源优显充值";
            if (r.ids("houseIdList").isEmpty()) {
                throw fail("请选择优显房源");
            }
        } else {
            throw fail("支付类型有误");
        }
        if (price <= 0) {
            throw fail("支付金额有误");
        }
        for (int hid : r.ids("houseIdList")) {
            if (i(Houses.need(s, hid), "userId") != i(u, "id")) {
                throw fail("只能为自己的房源支付");
            }
        }
        Map<String, Object> o = s.add("orders", row("userId", u.get("id"), "userType", r.i("userType"), "type", type, "channel", channel,
                "price", round2(price), "subject", subject, "params", new LinkedHashMap<>(r.form), "status", "unpaid"));
        o.put("orderNo", "QX" + s(o, "createTime").replaceAll("\\D", "") + i(o, "id"));
        return o;
    }

    @SuppressWarnings("unchecked")
    static boolean paid(Store s, String orderNo) {
        Map<String, Object> o = s.find("orders", x -> orderNo.equals(x.get("orderNo")));
        if (o == null || !"unpaid".equals(o.get("status"))) {
            return false;
        }
        o.put("status", "paid");
        o.put("payTime", Store.now());
        Map<String, String> p = (Map<String, String>) o.get("params");
        Req q = new Req("POST", "", "", "");
        q.form.putAll(p);
        int uid = i(o, "userId"), type = i(o, "type");
        if (type == 10 || type == 30) {
            if (q.d("price") > 0 && type == 10) {
                item(s, uid, 10, q.d("price"), null, "看房押金");
            }
            List<Integer> houses = q.ids("houseIdList");
            for (int hid : houses) {
                Map<String, Object> h = s.get("houses", hid);
                item(s, uid, 40, q.d("price") / houses.size(), h, "门锁押金");
                if (i(h, "lockStatus") == 5) {
                    h.put("lockStatus", 10);
                }
            }
            for (int k = 0; k < q.i("cashNum"); k++) {
                item(s, uid, type == 10 ? 30 : 60, q.d("cashPrice") / q.i("cashNum"), null, type == 10 ? "买方交易保证金" : "卖方交易保证金");
            }
            String table = type == 10 ? "bids" : "offers";
            for (Map<String, Object> x : s.all(table, x -> i(x, "userId") == uid)) {
                x.put("effect", free(s, uid, type == 10 ? 30 : 60).isEmpty() ? 0 : 1);
            }
        } else if (type == 50 || type == 60) {
            Map<String, Object> it = s.get("cashItems", q.i("cashId"));
            it.put("price", round2(d(it, "price") + d(o, "price")));
            log(s, it, "补缴欠款", "订单 " + orderNo, "", d(o, "price"), 10);
        } else if (type == 70) {
            List<Integer> houses = q.ids("houseIdList");
            for (int hid : houses) {
                Map<String, Object> h = s.get("houses", hid);
                double each = round2(d(o, "price") / houses.size());
                h.put("topBalance", round2(d(h, "topBalance") + each));
                s.add("topLogs", row("houseId", hid, "status", 96, "price", each, "expenditureStatus", 10, "topNum", q.i("topDayNum"),
                        "startTime", "", "endTime", ""));
            }
        }
        Accounts.message(s, uid, 10, 0, "orderNo=" + orderNo, "支付成功", o.get("subject") + " " + o.get("price") + "元已到账");
        return true;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- top-show: a balance per house, charged cityConfig.topPrice per started day while shown

    static void settleTop(Store s, Map<String, Object> h) {
        if (i(h, "isTop") != 1) {
            return;
        }
        double price = d(Accounts.cityConfig(s, s(h, "city")), "topPrice");
        long start = Store.millis(s(h, "topStart"));
        long due = 1 + (System.currentTimeMillis() - start) / DAY;
        while (i(h, "topCharged") < due) {
            if (d(h, "topBalance") < price) {
                h.put("isTop", 0);
                return;
            }
            int n = i(h, "topCharged");
            h.put("topBalance", round2(d(h, "topBalance") - price));
            h.put("topCharged", n + 1);
            h.put("topDays", i(h, "topDays") + 1);
            h.put("topSpent", round2(d(h, "topSpent") + price));
            s.add("topLogs", row("houseId", h.get("id"), "status", 97, "price", price, "expenditureStatus", 10, "topNum", 1,
                    "startTime", Store.time(start + n * DAY), "endTime", Store.time(start + (n + 1) * DAY)));
        }
    }

    private static Map<String, Object> topDetail(Store s, Req r) {
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        settleTop(s, h);
        int hid = i(h, "id");
        return row("topPrice", d(h, "topBalance"), "top", i(h, "topTimes"), "allDayNum", i(h, "topDays"), "allPrice", d(h, "topSpent"),
                "isTop", i(h, "isTop"), "userOrder", Store.sorted(s.all("topLogs", x -> i(x, "houseId") == hid && i(x, "status") == 96), Store.newest("createTime")),
                "houseTopLogList", Store.sorted(s.all("topLogs", x -> i(x, "houseId") == hid), Store.newest("createTime")));
    }

    private static Map<String, Object> ownHouse(Store s, Req r) {
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        Map<String, Object> u = Accounts.caller(s, r);
        if (u != null && i(u, "id") != i(h, "userId")) {
            throw fail("只能操作自己的房源");
        }
        return h;
    }

    private static Map<String, Object> topSwitch(Store s, Req r) {
        Map<String, Object> h = ownHouse(s, r);
        settleTop(s, h);
        if (i(h, "isTop") == 1) {
            h.put("isTop", 0);
            return row("isTop", 0);
        }
        if (i(h, "status") != 10) {
            throw fail("只有在售房源可以优显");
        }
        if (d(h, "topBalance") < d(Accounts.cityConfig(s, s(h, "city")), "topPrice")) {
            throw fail("优显余额不足，请先充值");
        }
        h.put("isTop", 1);
        h.put("topStart", Store.now());
        h.put("topCharged", 0);
        h.put("topTimes", i(h, "topTimes") + 1);
        settleTop(s, h);
        return row("isTop", i(h, "isTop"));
    }

    private static Map<String, Object> topRefund(Store s, Req r) {
        Map<String, Object> h = ownHouse(s, r);
        settleTop(s, h);
        if (d(h, "topBalance") <= 0) {
            throw fail("没有可退的优显余额");
        }
        h.put("isTop", 0);
        s.add("topLogs", row("houseId", h.get("id"), "status", 1, "price", d(h, "topBalance"), "expenditureStatus", 10, "topNum", 0,
                "startTime", "", "endTime", ""));
        s.add("withdrawals", row("houseId", h.get("id"), "userId", h.get("userId"), "price", d(h, "topBalance"), "userName", r.s("userName"),
                "userPhone", r.s("userPhone"), "payWay", r.i("payWay"), "bankCode", r.s("bankCode"), "status", 10));
        h.put("topBalance", 0.0);
        return null;
    }

    // ---- offers (the owner's asking prices) and bids

    static List<Map<String, Object>> offers(Store s, int houseId) {
        return Store.sorted(s.all("offers", x -> i(x, "houseId") == houseId), Comparator.comparingDouble(x -> d(x, "total")));
    }

    private static String callName(Map<String, Object> u) {
        return s(u, "surname").isEmpty() ? s(u, "nickname") : s(u, "surname") + s(u, "title");
    }

    private static Map<String, Object> biddingDetail(Store s, Req r) {
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        int hid = i(h, "id"), uid = r.i("userId");
        List<Map<String, Object>> bids = Store.sorted(s.all("bids", x -> i(x, "houseId") == hid), (a, b) -> Double.compare(d(b, "total"), d(a, "total")));
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), bids, r);
        data.put("houseSell", offers(s, hid));
        data.put("sellCashType", free(s, i(h, "userId"), 60).isEmpty() ? 0 : 1);
        data.put("houseBuyCount", bids.size());
        Map<String, Object> mine = s.find("bids", x -> i(x, "houseId") == hid && i(x, "userId") == uid && uid > 0);
        if (mine != null) {
            data.put("isBuy", mine);
        }
        Map<String, Object> deal = s.find("deals", x -> i(x, "houseId") == hid);
        if (deal != null) {
            data.put("userBuyHouseRecord", row("id", deal.get("id"), "type", deal.get("type"), "buyerId", deal.get("buyerId"),
                    "total", deal.get("total"), "cash", deal.get("cash")));
        }
        return data;
    }

    private static void repriced(Store s, Map<String, Object> h) {
        List<Map<String, Object>> l = offers(s, i(h, "id"));
        h.put("price", l.isEmpty() ? d(h, "price") : d(l.get(0), "total"));
        h.put("updateTime", Store.now());
        for (Map<String, Object> b : s.all("bids", x -> i(x, "houseId") == i(h, "id"))) {
            Accounts.message(s, i(b, "userId"), 50, 0, "houseId=" + h.get("id"), "报价变动", "您出价的房源“" + h.get("houseTitle") + "”卖方报价有变动");
        }
    }

    private static Map<String, Object> offer(Store s, Req r) {
        Map<String, Object> h = ownHouse(s, r);
        if (i(h, "status") != 10) {
            throw fail("房源当前不能报价");
        }
        double total = r.d("total"), cash = r.d("cash");
        if (total <= 0 || cash < 0 || cash > total) {
            throw fail("报价有误");
        }
        Map<String, Object> o;
        if (r.i("sellId") > 0) {
            o = s.need("offers", r.i("sellId"), "报价");
        } else {
            if (offers(s, i(h, "id")).size() >= i(s.cfg("sysConfig"), "sellTotalNum")) {
                throw fail("报价数量已达上限");
            }
            o = s.add("offers", row("houseId", h.get("id"), "userId", h.get("userId"), "status", 10));
        }
        int owner = i(h, "userId");
        o.put("name", callName(s.get("users", owner)));
        o.put("total", total);
        o.put("cash", cash);
        o.put("loan", round2(total - cash));
        o.put("effect", free(s, owner, 60).isEmpty() ? 0 : 1);
        o.put("updateTime", Store.now());
        repriced(s, h);
        return null;
    }

    private static Map<String, Object> deleteOffer(Store s, Req r) {
        Map<String, Object> h = ownHouse(s, r);
        s.t("offers").removeIf(x -> i(x, "id") == r.i("sellId") && i(x, "houseId") == i(h, "id"));
        repriced(s, h);
        return null;
    }

    private static Map<String, Object> bid(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        int uid = i(u, "id"), hid = i(h, "id");
        if (i(h, "userId") == uid) {
            throw fail("不能对自己的房源出价");
        }
        if (i(h, "status") != 10) {
            throw fail("房源当前不能出价");
        }
        double cash = r.d("cash"), loan = r.d("loan");
        if (cash < 0 || loan < 0 || cash + loan <= 0) {
            throw fail("出价有误");
        }
        Map<String, Object> b = r.i("id") > 0 ? s.get("bids", r.i("id")) : s.find("bids", x -> i(x, "userId") == uid && i(x, "houseId") == hid);
        if (b != null && i(b, "userId") != uid) {
            throw fail("只能修改自己的出价");
        }
        if (b == null) {
            if (s.all("bids", x -> i(x, "userId") == uid).size() >= i(s.cfg("sysConfig"), "buyTotalNum")) {
                throw fail("出价房源数已达上限");
            }
            b = s.add("bids", row("houseId", hid, "userId", uid, "status", 10));
        }
        int effect = free(s, uid, 30).isEmpty() ? 0 : 1;
        b.put("name", callName(u));
        b.put("cash", cash);
        b.put("loan", loan);
        b.put("total", round2(cash + loan));
        b.put("effect", effect);
        b.put("isBook", s.find("operateLogs", x -> i(x, "userId") == uid && i(x, "type") == 40) == null ? 0 : 1);
        b.put("updateTime", Store.now());
        Accounts.message(s, i(h, "userId"), 50, 0, "houseId=" + hid, "新的出价", "您的房源“" + h.get("houseTitle") + "”收到出价 " + b.get("total") + "万");
        if (effect == 0) {
            Accounts.message(s, uid, 90, 25, "houseId=" + hid, "出价待生效", "缴纳买方交易保证金后，您的出价才会生效");
        }
        return row("isPay", effect == 1 ? 0 : 1);
    }

    private static Map<String, Object> myBids(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), Store.sorted(s.all("bids", x -> i(x, "userId") == i(u, "id")),
                Store.newest("updateTime")), r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : Houses.castList(data.get("list"))) {
            l.add(row("house", Houses.house(s, Houses.need(s, i(b, "houseId"))), "houseBuy", b));
        }
        data.put("list", l);
        return data;
    }

    private static Map<String, Object> deleteBids(Store s, Req r) {
        Map<String, Object> u = Accounts.caller(s, r);
        for (int id : r.ids("idList")) {
            s.t("bids").removeIf(x -> i(x, "id") == id && (u == null || i(x, "userId") == i(u, "id")));
        }
        return null;
    }

    // ---- deals

    /** Before a deal (totalId: the bid or offer taken) each side needs a free trade-margin unit; isBook: qualification given. */
    private static Map<String, Object> checkDeal(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        int uid = i(u, "id");
        if (i(h, "status") != 10) {
            throw fail("房源已成交或已下架");
        }
        if (r.has("totalId")) {
            boolean owner = i(h, "userId") == uid;
            Map<String, Object> price = s.get(owner ? "bids" : "offers", r.i("totalId"));
            if (price == null || i(price, "houseId") != i(h, "id")) {
                throw fail("该报价已失效");
            }
            if (free(s, uid, owner ? 60 : 30).isEmpty()) {
                throw new Fail(1, owner ? "请先缴纳卖方交易保证金" : "请先缴纳买方交易保证金", row("isPay", owner ? 2 : 1));
            }
        }
        return row("isBook", s.find("operateLogs", x -> i(x, "userId") == uid && i(x, "type") == 40
                && (i(x, "houseId") == 0 || i(x, "houseId") == i(h, "id"))) != null);
    }

    private static Map<String, Object> deal(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> h = Houses.need(s, r.i("houseId"));
        int uid = i(u, "id");
        if (i(h, "status") != 10) {
            throw fail("房源已成交或已下架");
        }
        boolean owner = i(h, "userId") == uid;
        Map<String, Object> price = s.get(owner ? "bids" : "offers", r.i("totalId"));
        if (price == null || i(price, "houseId") != i(h, "id")) {
            throw fail("该报价已失效");
        }
        int seller = i(h, "userId"), buyer = owner ? i(price, "userId") : uid;
        List<Map<String, Object>> sellUnits = free(s, seller, 60), buyUnits = free(s, buyer, 30);
        if (sellUnits.isEmpty() || buyUnits.isEmpty()) {
            throw new Fail(1, sellUnits.isEmpty() == owner ? "请先缴纳交易保证金" : "对方尚未缴纳交易保证金", row("isPay", owner ? 2 : 1));
        }
        Map<String, Object> deal = s.add("deals", row("houseId", h.get("id"), "sellerId", seller, "buyerId", buyer, "type", owner ? 20 : 10,
                "total", price.get("total"), "cash", price.get("cash"), "loan", price.get("loan"), "finishTime", Store.now(), "coordinateBoolean", 0));
        deal.put("dealNo", "CJ" + s(deal, "createTime").replaceAll("\\D", "").substring(0, 8) + String.format("%04d", i(deal, "id")));
        for (Map<String, Object> unit : Arrays.asList(sellUnits.get(0), buyUnits.get(0))) {
            unit.put("status", 15);
            unit.put("houseId", h.get("id"));
            unit.put("houseTitle", h.get("houseTitle"));
            log(s, unit, "成交冻结", "成交编号 " + deal.get("dealNo"), "房源成交", 0, 10);
        }
        for (String side : new String[]{"10", "20"}) {
            boolean first = true;
            for (Map<String, Object> c : s.cfgList("taskConfigs")) {
                if ("10".equals(s(c, "taskType")) && (i(c, "taskObj") == 30 || s(c, "taskObj").equals(side))) {
                    s.add("steps", row("dealId", deal.get("id"), "houseId", h.get("id"), "side", side, "number", c.get("number"),
                            "taskId", c.get("id"), "status", first ? 30 : 10, "startTime", first ? Store.now() : "",
                            "planEndTime", first ? Store.time(System.currentTimeMillis() + i(c, "expect") * DAY) : "", "postponeDay", i(c, "expect")));
                    first = false;
                }
            }
        }
        h.put("status", 15);
        h.put("isTop", 0);
        h.put("finishTime", deal.get("finishTime"));
        String params = "houseId=" + h.get("id") + "&dealNo=" + deal.get("dealNo");
        Accounts.message(s, seller, 10, 45, params, "房源成交", "您的房源“" + h.get("houseTitle") + "”已成交，成交价 " + deal.get("total") + "万");
        Accounts.message(s, buyer, 10, 45, params, "购房成交", "您已成交房源“" + h.get("houseTitle") + "”，成交价 " + deal.get("total") + "万");
        return null;
    }

    /** The name of the deal's current step (the first one under way). */
    static String stepName(Store s, Map<String, Object> deal) {
        Map<String, Object> step = s.find("steps", x -> i(x, "dealId") == i(deal, "id") && i(x, "status") == 30);
        return step == null ? "" : taskName(s, s(step, "number"));
    }

    private static String taskName(Store s, String number) {
        for (Map<String, Object> c : s.cfgList("taskConfigs")) {
            if (number.equals(s(c, "number"))) {
                return s(c, "name");
            }
        }
        return "";
    }

    private static Map<String, Object> dealOut(Store s, Map<String, Object> deal) {
        Map<String, Object> h = Houses.need(s, i(deal, "houseId"));
        return row("id", deal.get("id"), "dealNo", deal.get("dealNo"), "house", Houses.house(s, h), "finishTime", deal.get("finishTime"),
                "address", s(h, "region") + " " + s(h, "community"), "layout", h.get("layout"), "area", h.get("area"), "total", deal.get("total"),
                "cash", deal.get("cash"), "loan", deal.get("loan"), "taskName", stepName(s, deal), "coordinateBoolean", deal.get("coordinateBoolean"),
                "type", deal.get("type"), "buyerId", deal.get("buyerId"));
    }

    private static Map<String, Object> dealPage(Store s, Req r, List<Map<String, Object>> deals) {
        Map<String, Object> data = Store.page(new LinkedHashMap<>(), deals, r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> deal : Houses.castList(data.get("list"))) {
            l.add(dealOut(s, deal));
        }
        data.put("list", l);
        return data;
    }

    /** type 20: the deals where the user sold, else where the user bought. */
    private static Map<String, Object> myDeals(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        String side = r.i("type") == 20 ? "sellerId" : "buyerId";
        return dealPage(s, r, Store.sorted(s.all("deals", x -> i(x, side) == i(u, "id")), Store.newest("finishTime")));
    }

    /** The market's deal records of a city, filtered and sorted (type 10/20 area, 30/40 time, 50/60 unit price, 70/80 total). */
    private static Map<String, Object> dealRecords(Store s, Req r) {
        // start: dealt since that day ("近一周"); end: dealt by that day ("一年以上"); either may be left out
        boolean both = r.has("start") && r.has("end") && r.s("start").compareTo(r.s("end")) > 0;
        String lo = both ? r.s("end") : r.s("start");
        String hi = both ? r.s("start") : r.s("end");
        List<Map<String, Object>> l = s.all("deals", deal -> {
            Map<String, Object> h = s.get("houses", i(deal, "houseId"));
            String day = s(deal, "finishTime").substring(0, 10);
            return h != null && (!r.has("city") || r.s("city").equals(h.get("city"))) && Houses.matches(r, h, d(deal, "total"))
                    && Houses.within(r, "minFloorNum", "maxFloorNum", i(h, "floor"))
                    && Houses.within(r, "minUnitPrice", "maxUnitPrice", unit(s, deal))
                    && (lo.isEmpty() || day.compareTo(lo.substring(0, Math.min(10, lo.length()))) >= 0)
                    && (hi.isEmpty() || day.compareTo(hi.substring(0, Math.min(10, hi.length()))) <= 0);
        });
        Comparator<Map<String, Object>> c;
        switch ((r.i("type", 40) - 1) / 20) {
            case 0:
                c = Comparator.comparingDouble(x -> d(s.get("houses", i(x, "houseId")), "area"));
                break;
            case 2:
                c = Comparator.comparingDouble(x -> unit(s, x));
                break;
            case 3:
                c = Comparator.comparingDouble(x -> d(x, "total"));
                break;
            default:
                c = Comparator.comparing(x -> s(x, "finishTime"));
        }
        // deals of the same second, price or area go by the order they were made in (newest first when descending), as Store.newest does
        c = c.thenComparingInt(x -> i(x, "id"));
        return dealPage(s, r, Store.sorted(l, r.i("type", 40) % 20 == 0 ? c.reversed() : c));
    }

    /** Unit price in 万 per square metre. */
    private static double unit(Store s, Map<String, Object> deal) {
        double area = d(s.get("houses", i(deal, "houseId")), "area");
        return area <= 0 ? 0 : round2(d(deal, "total") / area);
    }

    private static Map<String, Object> progress(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        Map<String, Object> deal = s.find("deals", x -> r.s("dealNo").equals(x.get("dealNo")));
        if (deal == null || i(deal, "sellerId") != i(u, "id") && i(deal, "buyerId") != i(u, "id")) {
            throw fail("交易不存在");
        }
        // whoever asks (type 10 seller, 20 buyer), the buyer's steps (side 20) come as myAnaphasisList and the
        // seller's (side 10) as otherAnaphasisList: MyTradeProcessFragment picks the list by role and tab
        List<Map<String, Object>> my = new ArrayList<>(), other = new ArrayList<>();
        for (Map<String, Object> step : s.all("steps", x -> i(x, "dealId") == i(deal, "id"))) {
            ("20".equals(s(step, "side")) ? my : other).add(step);
        }
        return row("myAnaphasisList", my, "otherAnaphasisList", other);
    }

    // ---- evaluations: house tasks are the steps of the user's deals, other services the user's lock requests

    /** A house (no number) or one of its tasks; the app's JudgeOverBean takes a row with a houseId for a house, without one for a task. */
    private static Map<String, Object> task(Store s, Map<String, Object> h, int id, String number, String title, int userType, boolean owner, Object time) {
        return row("id", id, "houseId", h == null || !number.isEmpty() ? 0 : h.get("id"), "houseTitle", h == null ? "" : h.get("houseTitle"), "code", h == null ? "" : h.get("code"),
                "number", number, "title", title, "userType", userType, "isOwner", owner, "createTime", time);
    }

    private static Map<String, Object> tasks(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        int uid = i(u, "id");
        List<Map<String, Object>> l = new ArrayList<>();
        if (r.i("type") == 20) {
            for (Map<String, Object> q : s.all("lockRequests", x -> i(x, "userId") == uid)) {
                String number = i(q, "type") == 10 ? "90" : "91";
                l.add(task(s, s.get("houses", i(q, "houseId")), i(q, "id"), number, taskName(s, number), 20, true, q.get("createTime")));
            }
        } else {
            for (Map<String, Object> deal : s.all("deals", x -> i(x, "sellerId") == uid || i(x, "buyerId") == uid)) {
                Map<String, Object> h = s.get("houses", i(deal, "houseId"));
                boolean owner = i(deal, "sellerId") == uid;
                l.add(task(s, h, i(h, "id"), "", s(h, "houseTitle"), owner ? 20 : 10, owner, deal.get("finishTime")));
            }
        }
        return row("list", l);
    }

    private static Map<String, Object> houseTasks(Store s, Req r) {
        Map<String, Object> u = Accounts.user(s, r);
        int uid = i(u, "id");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> deal : s.all("deals", x -> i(x, "houseId") == r.i("houseId") && (i(x, "sellerId") == uid || i(x, "buyerId") == uid))) {
            boolean owner = i(deal, "sellerId") == uid;
            Map<String, Object> h = s.get("houses", i(deal, "houseId"));
            for (Map<String, Object> step : s.all("steps", x -> i(x, "dealId") == i(deal, "id") && s(x, "side").equals(owner ? "10" : "20"))) {
                l.add(task(s, h, i(step, "id"), s(step, "number"), taskName(s, s(step, "number")), owner ? 20 : 10, owner, step.get("createTime")));
            }
        }
        return row("list", l);
    }

    private static Map<String, Object> evaluation(Store s, Req r) {
        int uid = i(Accounts.user(s, r), "id");
        return s.find("evaluations", x -> i(x, "userId") == uid && i(x, "taskId") == r.i("taskId") && i(x, "type") == r.i("type")
                && i(x, "evaluateType") == r.i("evaluateType"));
    }

    private static Map<String, Object> evaluate(Store s, Req r) {
        Map<String, Object> e = evaluation(s, r);
        if (e == null) {
            e = s.add("evaluations", row("userId", r.i("userId"), "taskId", r.i("taskId"), "type", r.i("type"), "evaluateType", r.i("evaluateType")));
        }
        for (String k : new String[]{"taskName", "number", "content"}) {
            e.put(k, r.s(k));
        }
        for (String k : new String[]{"houseId", "evaluate", "userType", "statusType"}) {
            e.put(k, r.i(k));
        }
        e.put("updateTime", Store.now());
        return null;
    }
}
