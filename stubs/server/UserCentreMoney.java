// Part of the app's server stand-in (see ApiStandIn and UserCentre): money and orders. Bills (income
// and withdrawals) and the balance they make, the bound withdrawal accounts (Alipay, WeChat), withdrawals, and
// orders, which are made unpaid and stay so: the pay call answers what the pay SDKs take, and their
// stand-ins never pay.
package server;

import static server.Store.now;
import static server.Store.same;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

class UserCentreMoney {

    /** Bill categories and channels as the income screen reads them. */
    private static final String INCOME = "0", WITHDRAWAL = "1", ALIPAY = "4", WEIXIN = "6";
    /** Bill status: 1 in progress, 3 done, 4 failed. */
    private static final String PENDING = "1", DONE = "3", FAILED = "4";
    /** An order's goods_type as the item_type it is stored with. */
    private static final List<String> GOODS = List.of("", "video", "column", "audio", "subject");

    static void register(ApiStandIn server) {
        // category 5: all bills, 0: income, 1: withdrawals
        server.route("/ugc/my/bill", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject bill : r.store.where("bills", "uid", r.user().get("id"))) {
                if (r.text("category").equals("5") || r.text("category").equals(bill.getString("category"))) {
                    found.add(bill);
                }
            }
            return r.slice(found);
        });
        server.route("/ugc/my/balance", r -> balance(r.store, r.user()));

        // the Alipay account: the account as account_phone, the real name as name, the SMS code as code
        server.route("/ugc/withdrawDeposit/aliPay", r -> {
            JSONObject me = r.user();
            if (r.text("account_phone").isEmpty() || r.text("name").isEmpty()) {
                throw new Refusal("请填写支付宝账号和真实姓名");
            }
            if (!r.store.checkCode(me.getString("mobile"), r.text("code"))) {
                throw new Refusal("验证码错误");
            }
            bind(r.store, me, "alipay", r.text("account_phone"), r.text("name"), null);
            return "绑定成功";
        });
        // the WeChat account, by the code of WeChat's sign-in (the stand-in server has no WeChat to ask for the
        // account's name, so the user's own nickname and avatar are kept)
        server.route("/ugc/withdrawDeposit/weixin", r -> {
            JSONObject me = r.user();
            if (r.text("code").isEmpty()) {
                throw new Refusal("微信授权失败");
            }
            bind(r.store, me, "weixin", r.text("code"), me.getString("nickname"), me.getString("avatar_hd"));
            return "绑定成功";
        });
        server.route("/ugc/withdrawDeposit/status", r -> {
            JSONObject me = r.user();
            JSONObject answer = new JSONObject(true);
            answer.put("alipay", account(r.store, me, "alipay") == null ? 0 : 1);
            answer.put("wxpay", account(r.store, me, "weixin") == null ? 0 : 1);
            return answer;
        });
        // type 1: the Alipay account, 2: the WeChat one
        server.route("/ugc/withdrawDeposit/apply", r -> {
            JSONObject account = account(r.store, r.user(), r.number("type", 1) == 1 ? "alipay" : "weixin");
            if (account == null) {
                throw new Refusal(r.number("type", 1) == 1 ? "请先绑定支付宝账号" : "请先绑定微信");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("phone", account.get("account"));
            answer.put("name", account.get("name"));
            answer.put("headimgurl", account.get("headimgurl"));
            answer.put("minWithdrawalLimit", minimum(r.store));
            return answer;
        });
        // type 1: to Alipay, any other (the WeChat screen sends 3): to WeChat; stored as a bill in progress
        server.route("/ugc/withdrawDeposit/save", r -> {
            JSONObject me = r.user();
            boolean alipay = r.number("type", 1) == 1;
            JSONObject account = account(r.store, me, alipay ? "alipay" : "weixin");
            if (account == null) {
                throw new Refusal(alipay ? "请先绑定支付宝账号" : "请先绑定微信");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.text("amt")).setScale(2, RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                throw new Refusal("请输入正确的提现金额");
            }
            BigDecimal balance = balance(r.store, me);
            if (amount.compareTo(BigDecimal.valueOf(minimum(r.store))) < 0) {
                throw new Refusal("最低提现金额" + minimum(r.store) + "元");
            }
            if (amount.compareTo(balance) > 0) {
                throw new Refusal("提现金额超出账户余额，当前可提现" + balance.toPlainString() + "元");
            }
            JSONObject bill = new JSONObject(true);
            bill.put("uid", me.get("id"));
            bill.put("category", WITHDRAWAL);
            bill.put("channel", alipay ? ALIPAY : WEIXIN);
            bill.put("status", PENDING);
            bill.put("amt", amount);
            bill.put("account", account.get("account"));
            bill.put("create_time", now());
            r.store.add("bills", bill);
            return "提现申请已提交";
        });

        // an order of a course item (goods_type 1 video, 2 column, 3 audio, 4 subject), made unpaid
        server.route("/pay/order/order", r -> {
            JSONObject me = r.user();
            int type = (int) r.number("goods_type", -1);
            long item = r.number("Id", -1);
            if (type < 1 || type >= GOODS.size() || item <= 0) {
                throw new Refusal("商品信息错误，请稍后重试");
            }
            JSONObject order = new JSONObject(true);
            order.put("uid", me.get("id"));
            order.put("item_type", GOODS.get(type));
            order.put("goods_type", type);
            order.put("item_id", item);
            order.put("paid", 0);
            order.put("create_time", now());
            r.store.add("orders", order);
            order.put("order_no", String.format("CYB%d%06d", order.getLongValue("create_time"), order.getLongValue("id")));
            return order.get("id");
        });
        // what each pay SDK takes: WeChat's pay request as JSON, Alipay's order string
        server.route("/pay/order/pay", r -> {
            JSONObject order = r.store.find("orders", r.text("order_id"));
            if (order == null || !same(order.get("uid"), r.user().get("id"))) {
                throw new Refusal("订单不存在");
            }
            if (order.getIntValue("paid") == 1) {
                throw new Refusal("订单已支付");
            }
            JSONObject pay = r.store.setting("pay");
            if (r.text("payType").equals("wx_app")) {
                JSONObject request = new JSONObject(true);
                request.put("appid", pay.getString("wx_appid"));
                request.put("partnerid", pay.getString("wx_partnerid"));
                request.put("prepayid", "wx" + order.getString("order_no"));
                request.put("noncestr", Long.toHexString(order.getLongValue("create_time")));
                request.put("timestamp", String.valueOf(now()));
                request.put("sign", Integer.toHexString(order.getString("order_no").hashCode()));
                return request;
            }
            if (r.text("payType").equals("alipay_app")) {
                return "app_id=" + pay.getString("alipay_app_id") + "&method=alipay.trade.app.pay&out_trade_no="
                        + order.getString("order_no") + "&subject=" + order.getString("item_type") + order.get("item_id");
            }
            throw new Refusal("不支持的支付方式");
        });
        // the paid orders of the user for this item; none paid is refused as unpaid
        server.route("/pay/order/succes", r -> {
            JSONArray paid = new JSONArray();
            for (JSONObject order : r.store.where("orders", "uid", r.user().get("id"))) {
                if (same(order.get("item_id"), r.text("id")) && same(order.get("goods_type"), r.text("goods_type"))
                        && order.getIntValue("paid") == 1) {
                    paid.add(String.valueOf(order.get("id")));
                }
            }
            if (paid.isEmpty()) {
                throw new Refusal("订单未支付");
            }
            return paid;
        });
    }

    /** Income done less the withdrawals not failed. */
    static BigDecimal balance(Store store, JSONObject user) {
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        for (JSONObject bill : store.where("bills", "uid", user.get("id"))) {
            if (INCOME.equals(bill.getString("category")) && DONE.equals(bill.getString("status"))) {
                balance = balance.add(bill.getBigDecimal("amt"));
            } else if (!INCOME.equals(bill.getString("category")) && !FAILED.equals(bill.getString("status"))) {
                balance = balance.subtract(bill.getBigDecimal("amt"));
            }
        }
        return balance;
    }

    private static int minimum(Store store) {
        return store.setting("withdraw").getIntValue("min");
    }

    private static JSONObject account(Store store, JSONObject user, String type) {
        List<JSONObject> found = store.where("withdraw_accounts", "uid", user.get("id"), "type", type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Binds an account of this type to the user, in place of one bound before. */
    private static void bind(Store store, JSONObject user, String type, String number, String name, String avatar) {
        JSONObject account = account(store, user, type);
        if (account == null) {
            account = new JSONObject(true);
            account.put("uid", user.get("id"));
            account.put("type", type);
            store.add("withdraw_accounts", account);
        }
        account.put("account", number);
        account.put("name", name);
        account.put("headimgurl", avatar);
        account.put("create_time", now());
    }
}
