/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.ntmu.net.IService: earnings and their exchange (the home screen); the rank boards,
 * made from the gifts sent (GiftEndpoints.sends()); the user search; families with their members
 * and requests to join; diamond packages and their orders. No payment can be made here: an order
 * stays unpaid unless a test marks it paid (pay()).
 */
package com.tortenex.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NtmuEndpoints implements ApiServer.Endpoints {

    /** Diamonds for one yuan of earnings (HomeFragment: "12.5元=12500.0金币"). */
    public static final int DIAMONDS_PER_YUAN = 1000;
    /** The least earnings that can be exchanged (HomeFragment refuses less itself). */
    public static final double EXCHANGE_MINIMUM = 10;

    /** A period of a board (the room board's and the family boards' type). */
    public static final int DAY = 0, WEEK = 1, ALL = 2;
    /** A member's role in a family. */
    public static final int MEMBER = 0, MANAGER = 1, LEADER = 2;
    /** Diamond packages: name, diamonds, price in yuan. */
    private static final Object[][] GOODS = {
            {"6000钻石", 6000L, "6"},
            {"30000钻石", 30000L, "30"},
            {"98000钻石", 98000L, "98"},
            {"298000钻石", 298000L, "298"},
    };

    /** A family: members by user id with their role, in the order joined; requests to join by user id. */
    public static class Family {
        public final String id;
        public String name = "";
        public String icon = "";
        public String note = "";
        public String wechat = "";
        public String before_platform = "";
        public String num = "";
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
        public final Map<Integer, Long> applications = new LinkedHashMap<>();

        Family(String id) {
            this.id = id;
        }
    }

    /** An order for a diamond package; pay_type 1 Alipay, 2 WeChat. */
    public static class Order {
        public final String order_no;
        public final int user_id;
        public final String trade_name;
        public final String pay_money;
        public final long diamonds;
        public final int pay_type;
        public final String time;
        public boolean paid;

        Order(String orderNo, int userId, String tradeName, String payMoney, long diamonds, int payType, String time) {
            this.order_no = orderNo;
            this.user_id = userId;
            this.trade_name = tradeName;
            this.pay_money = payMoney;
            this.diamonds = diamonds;
            this.pay_type = payType;
            this.time = time;
        }
    }

    private ApiServer server;
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("balance/info", this::balanceInfo);
        server.api("gift1005/exchange", this::exchange);
        server.api("gift/rank_list_one", this::rankList);
        server.api("gift/room_rank_list", this::roomRankList);
        server.api("chat1003/search", this::search);
        server.api("chat1004/family_apply", this::createFamily);
        server.api("chat1004/family_rank", this::familyList);
        server.api("chat1004/family_search", this::searchFamilies);
        server.api("chat1004/family_join", this::joinFamily);
        server.api("chat1004/family_apply_list", this::applyList);
        server.api("chat1004/family_operate", this::operateFamily);
        server.api("chat1004/family_info", this::familyInfo);
        server.api("chat1004/family_member", this::familyMembers);
        server.api("chat1004/family_rank_list", this::familyRankList);
        server.api("chat1004/family_edit", this::editFamily);
        server.api("chat1004/family_out", this::quitFamily);
        server.api("chat1004/recharge_category", this::goods);
        server.api("user/user_balance", this::diamonds);
        server.api("pay/buy_diamond", request -> buy(request, 1));
        server.api("pay1003/buy_diamond", request -> buy(request, 2));
        server.api("gift/recharge_list", this::payHistory);
    }

    private Object balanceInfo(ApiRequest request) {
        return balance(request.user());
    }

    /** Turns all the caller's earnings into diamonds. */
    private Object exchange(ApiRequest request) {
        User user = request.user();
        if (user.earning < EXCHANGE_MINIMUM) throw ApiException.refuse("收益金额大于等于10元才可以兑换");
        user.diamonds += Math.round(user.earning * DIAMONDS_PER_YUAN);
        user.earning = 0;
        return balance(user);
    }

    private static Map<String, Object> balance(User user) {
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("earning", user.earning);
        balance.put("diamonds", user.diamonds);
        return balance;
    }

    /**
     * A board of gift/rank_list_one. type: the charm board (gifts received) 4 today, 1 this week,
     * 0 all; the contribution board (gifts sent) 5 today, 3 this week, 2 all.
     */
    private Object rankList(ApiRequest request) {
        request.user();
        int type = request.intField("type", 0);
        boolean charm = type == 0 || type == 1 || type == 4;
        long since = since(type == 4 || type == 5 ? DAY : type == 1 || type == 3 ? WEEK : ALL);
        Map<Integer, Long> totals = new HashMap<>();
        for (GiftEndpoints.Send send : server.gift.sends()) {
            if (send.time >= since) totals.merge(charm ? send.recipient : send.sender, send.value, Long::sum);
        }
        return board(totals, charm ? "魅力值" : "贡献值");
    }

    /** The contribution board of room_id over the period type. */
    private Object roomRankList(ApiRequest request) {
        request.user();
        String room = request.required("room_id");
        long since = since(request.intField("type", ALL));
        Map<Integer, Long> totals = new HashMap<>();
        for (GiftEndpoints.Send send : server.gift.sends()) {
            if (send.room_id.equals(room) && send.time >= since) totals.merge(send.sender, send.value, Long::sum);
        }
        return board(totals, "贡献值");
    }

    /**
     * The users of totals, most diamonds first; earning_total is "label:hundreds of diamonds",
     * which the app shows times 100.
     */
    private List<Map<String, Object>> board(Map<Integer, Long> totals, String label) {
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Map<String, Object>> board = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : entries) {
            User user = server.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("face", user.face);
            row.put("nickname", user.nickname);
            row.put("earning_total", label + ":" + entry.getValue() / 100);
            row.put("age", UserEndpoints.age(user));
            row.put("gender", user.gender);
            board.add(row);
        }
        return board;
    }

    /** The start of the period: today's midnight, this week's Monday's, or the beginning. */
    private static long since(int period) {
        if (period != DAY && period != WEEK) return 0;
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (period == WEEK) start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return start.getTimeInMillis();
    }

    /** Users whose nickname holds keyword, or whose shown ID is keyword, a page at a time. */
    private Object search(ApiRequest request) {
        request.user();
        String keyword = request.field("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (User user : server.users.all()) {
            if (keyword.isEmpty() || !user.nickname.contains(keyword) && !keyword.equals(String.valueOf(user.good_number))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", user.id);
            row.put("face", user.face);
            row.put("nickname", user.nickname);
            row.put("signature", user.signature);
            row.put("gender", user.gender == 2 ? "女" : user.gender == 1 ? "男" : "");
            row.put("status", server.chatting.roomOf(user.id) != null ? "房间中" : "");
            row.put("city", user.city);
            row.put("age", UserEndpoints.age(user));
            row.put("charm_level", UserEndpoints.level(user.charm_grade));
            row.put("wealth_level", UserEndpoints.level(user.wealth_grade));
            found.add(row);
        }
        return request.page(found);
    }

    /** Makes a family with the caller as its leader. */
    private Object createFamily(ApiRequest request) {
        User user = request.user();
        if (!user.family_id.isEmpty()) throw ApiException.refuse("您已加入家族");
        String name = request.required("family_name");
        if (named(name) != null) throw ApiException.refuse("家族名称已存在");
        Family family = new Family(String.valueOf(1001 + families.size()));
        family.name = name;
        family.icon = request.field("icon");
        family.wechat = request.field("wechat");
        family.before_platform = request.field("before_platform");
        family.num = request.field("num");
        families.put(family.id, family);
        join(family, user, LEADER);
        return ApiServer.empty();
    }

    private Family named(String name) {
        for (Family family : families.values()) {
            if (family.name.equals(name)) return family;
        }
        return null;
    }

    /** Adds user to family; the user's other requests to join lapse. */
    private void join(Family family, User user, int role) {
        family.members.put(user.id, role);
        user.family_id = family.id;
        user.family_name = family.name;
        for (Family each : families.values()) each.applications.remove(user.id);
    }

    private Family family(ApiRequest request) {
        Family family = families.get(request.field("family_id"));
        if (family == null) throw ApiException.refuse("家族不存在");
        return family;
    }

    /** family_id's family, when the caller leads or manages it. */
    private Family managed(ApiRequest request) {
        User user = request.user();
        Family family = family(request);
        Integer role = family.members.get(user.id);
        if (role == null || role == MEMBER) throw ApiException.refuse("没有权限");
        return family;
    }

    /** The families, the most diamonds received by their members over the period type first. */
    private Object familyList(ApiRequest request) {
        User user = request.user();
        long since = since(request.intField("type", ALL));
        Map<String, Long> totals = new HashMap<>();
        for (Family family : families.values()) totals.put(family.id, 0L);
        for (GiftEndpoints.Send send : server.gift.sends()) {
            String id = server.users.get(send.recipient).family_id;
            if (send.time >= since && totals.containsKey(id)) totals.merge(id, send.value, Long::sum);
        }
        List<Family> ranked = new ArrayList<>(families.values());
        ranked.sort((a, b) -> Long.compare(totals.get(b.id), totals.get(a.id)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Family family : ranked) list.add(familyRow(family, user, totals.get(family.id)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private Map<String, Object> familyRow(Family family, User user, long total) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("family_id", family.id);
        row.put("family_name", family.name);
        row.put("icon", family.icon);
        row.put("num", family.members.size());
        row.put("total", total);
        row.put("applied", family.applications.containsKey(user.id) ? 1 : 0);
        return row;
    }

    /** Families whose name holds keyword, or whose id is keyword, a page at a time. */
    private Object searchFamilies(ApiRequest request) {
        User user = request.user();
        String keyword = request.field("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Family family : families.values()) {
            if (keyword.isEmpty() || !family.name.contains(keyword) && !family.id.equals(keyword)) continue;
            long total = 0;
            for (GiftEndpoints.Send send : server.gift.sends()) {
                if (family.members.containsKey(send.recipient)) total += send.value;
            }
            found.add(familyRow(family, user, total));
        }
        return request.page(found);
    }

    /** A request to join family_id, for its leader or managers to agree to. */
    private Object joinFamily(ApiRequest request) {
        User user = request.user();
        Family family = family(request);
        if (!user.family_id.isEmpty()) throw ApiException.refuse("您已加入家族");
        if (family.applications.containsKey(user.id)) throw ApiException.refuse("已申请，请等待审核");
        family.applications.put(user.id, System.currentTimeMillis());
        return ApiServer.empty();
    }

    /** The requests to join, oldest first, with each applicant's diamonds received. */
    private Object applyList(ApiRequest request) {
        Family family = managed(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : family.applications.keySet()) {
            User user = server.users.get(id);
            long received = 0;
            for (GiftEndpoints.Send send : server.gift.sends()) {
                if (send.recipient == id) received += send.value;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", id);
            row.put("nickname", user.nickname);
            row.put("face", user.face);
            row.put("create_time", user.create_time);
            row.put("earning_total", received);
            list.add(row);
        }
        return list;
    }

    /** Agrees to (type 2) or turns down (type 3) user_id's request. */
    private Object operateFamily(ApiRequest request) {
        Family family = managed(request);
        int type = request.intField("type", 0);
        if (type != 2 && type != 3) throw ApiException.refuse("操作类型错误");
        int id = request.intField("user_id", 0);
        if (!family.applications.containsKey(id)) throw ApiException.refuse("申请不存在");
        family.applications.remove(id);
        // A request lapses when its user joins a family, so the user has none.
        if (type == 2) join(family, server.users.get(id), MEMBER);
        return ApiServer.empty();
    }

    /** The family, the caller's role in it (-1 for none) and its members, the leader first. */
    private Object familyInfo(ApiRequest request) {
        User user = request.user();
        Family family = family(request);
        Integer role = family.members.get(user.id);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("family_id", family.id);
        info.put("family_name", family.name);
        info.put("icon", family.icon);
        info.put("note", family.note);
        info.put("num", family.members.size());
        info.put("type", role == null ? -1 : role);
        info.put("list", members(family));
        return info;
    }

    private Object familyMembers(ApiRequest request) {
        request.user();
        return members(family(request));
    }

    /** The members: the leader, then the managers, then the rest, each in the order joined. */
    private List<Map<String, Object>> members(Family family) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int role = LEADER; role >= MEMBER; role--) {
            for (Map.Entry<Integer, Integer> member : family.members.entrySet()) {
                if (member.getValue() != role) continue;
                User user = server.users.get(member.getKey());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", user.id);
                row.put("nickname", user.nickname);
                row.put("face", user.face);
                row.put("type", role);
                list.add(row);
            }
        }
        return list;
    }

    /** The members, the most diamonds of gifts sent over the period type first. */
    private Object familyRankList(ApiRequest request) {
        request.user();
        Family family = family(request);
        long since = since(request.intField("type", ALL));
        Map<Integer, Long> totals = new LinkedHashMap<>();
        for (int id : family.members.keySet()) totals.put(id, 0L);
        for (GiftEndpoints.Send send : server.gift.sends()) {
            if (send.time >= since && totals.containsKey(send.sender)) totals.merge(send.sender, send.value, Long::sum);
        }
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : entries) {
            User user = server.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", user.id);
            row.put("nickname", user.nickname);
            row.put("face", user.face);
            row.put("total", entry.getValue());
            list.add(row);
        }
        return list;
    }

    /** A new name, icon and notice; the members' family name follows. */
    private Object editFamily(ApiRequest request) {
        Family family = managed(request);
        String name = request.required("family_name");
        Family other = named(name);
        if (other != null && other != family) throw ApiException.refuse("家族名称已存在");
        family.name = name;
        family.icon = request.field("icon");
        family.note = request.field("note");
        for (int id : family.members.keySet()) server.users.get(id).family_name = name;
        return ApiServer.empty();
    }

    /** The caller leaves the family; family_type 2 is its leader dissolving it. */
    private Object quitFamily(ApiRequest request) {
        User user = request.user();
        Family family = families.get(user.family_id);
        if (family == null) throw ApiException.refuse("您还没有加入家族");
        boolean leader = family.members.get(user.id) == LEADER;
        if ("2".equals(request.field("family_type")) != leader) {
            throw ApiException.refuse(leader ? "族长不能退出家族，请解散家族" : "只有族长可以解散家族");
        }
        List<Integer> leaving = leader ? new ArrayList<>(family.members.keySet()) : Collections.singletonList(user.id);
        for (int id : leaving) {
            family.members.remove(id);
            server.users.get(id).family_id = "";
            server.users.get(id).family_name = "";
        }
        if (leader) families.remove(family.id);
        return ApiServer.empty();
    }

    private Object goods(ApiRequest request) {
        request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] item : GOODS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", item[0]);
            row.put("diamonds", item[1]);
            row.put("price", item[2]);
            list.add(row);
        }
        return list;
    }

    private Object diamonds(ApiRequest request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", String.valueOf(request.user().diamonds));
        return data;
    }

    /** An unpaid order for the package trade_name at price, paying pay_money. */
    private Object buy(ApiRequest request, int payType) {
        User user = request.user();
        String name = request.required("trade_name");
        String price = request.required("price");
        for (Object[] item : GOODS) {
            if (!item[0].equals(name) || !item[2].equals(price)) continue;
            if (!price.equals(request.field("pay_money"))) throw ApiException.refuse("支付金额不正确");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (orders.size() + 1);
            orders.add(new Order(orderNo, user.id, name, price, (Long) item[1], payType, time));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_no", orderNo);
            return data;
        }
        throw ApiException.refuse("商品不存在");
    }

    /** The caller's orders, newest first. */
    private Object payHistory(ApiRequest request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.user_id != user.id) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_no", order.order_no);
            row.put("trade_name", order.trade_name);
            row.put("pay_money", order.pay_money);
            row.put("pay_type", order.pay_type);
            row.put("status", order.paid ? 1 : 0);
            row.put("time", order.time);
            list.add(0, row);
        }
        return list;
    }

    /** Test hook: the orders, oldest first. */
    public List<Order> orders() {
        synchronized (server) {
            return new ArrayList<>(orders);
        }
    }

    /** Test hook (the payment's part, which can't be had here): the order is paid, its diamonds credited. */
    public void pay(String orderNo) {
        synchronized (server) {
            for (Order order : orders) {
                if (!order.order_no.equals(orderNo) || order.paid) continue;
                order.paid = true;
                server.users.get(order.user_id).diamonds += order.diamonds;
            }
        }
    }

    /** Test hook: the family of that id, or null. */
    public Family family(String id) {
        synchronized (server) {
            return families.get(id);
        }
    }
}
