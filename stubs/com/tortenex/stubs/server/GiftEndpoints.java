/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.gift.net.GiftService: the gift catalogue, what the gift panel opens with (the
 * caller's diamonds and the room's mic users) and sending a gift, which takes the diamonds from
 * the sender, credits the recipients' earnings and keeps each send (sends(); a room's popularity
 * is made from them).
 *
 * A room's mic users are those of its room (ChattingEndpoints): the host is mic 0, seat n mic n.
 */
package com.tortenex.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftEndpoints implements ApiServer.Endpoints {

    /** The code of a send the sender's diamonds can't pay (GiftView then offers a recharge). */
    public static final int SHORT_OF_DIAMONDS = 1000;
    /** Gifts a page of the panel: two rows of four. */
    public static final int PAGE_SIZE = 8;

    /** A gift of the catalogue (GiftBean.ListBean.DataBean). */
    public static class Gift {
        public final int id;
        public final String name;
        public final String icon;
        /** Diamonds for one. */
        public final int price;
        /** The effect's address; one ending in .svga plays full screen. */
        public final String svg_url;

        Gift(int id, String name, String icon, int price, String svgUrl) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.price = price;
            this.svg_url = svgUrl;
        }
    }

    /** One recipient's share of a send. */
    public static class Send {
        public final int sender;
        public final int recipient;
        public final int gift;
        public final int count;
        /** Diamonds: price × count. */
        public final long value;
        public final long time;
        /** "" when the request named no room. */
        public final String room_id;

        Send(int sender, int recipient, int gift, int count, long value, long time, String roomId) {
            this.sender = sender;
            this.recipient = recipient;
            this.gift = gift;
            this.count = count;
            this.value = value;
            this.time = time;
            this.room_id = roomId;
        }
    }

    private ApiServer server;
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Send> sends = new ArrayList<>();

    public GiftEndpoints() {
        String[] names = {"棒棒糖", "玫瑰", "爱心", "啤酒", "蛋糕", "香水", "钻戒", "跑车", "游艇", "城堡"};
        int[] prices = {1, 2, 5, 10, 20, 52, 99, 520, 1314, 3344};
        for (int i = 0; i < names.length; i++) gifts.add(new Gift(i + 1, names[i], "", prices[i], ""));
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("gift1005/gift_list", this::giftList);
        server.api("gift1005/gift_info", this::giftInfo);
        server.api("gift1005/qiyu_gift_send", this::send);
    }

    /** Test hook: every recipient's share of every send, oldest first. */
    public List<Send> sends() {
        synchronized (server) {
            return new ArrayList<>(sends);
        }
    }

    /** One page (field page, from 1) of the catalogue, as {"list":{"data":[...]}}. */
    private Object giftList(ApiRequest request) {
        request.user();
        int page = Math.max(1, request.intField("page", 1));
        int from = Math.min(gifts.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", new ArrayList<>(gifts.subList(from, Math.min(gifts.size(), from + PAGE_SIZE))));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", list);
        return bean;
    }

    /** The caller's diamonds, the catalogue's page count and the mic users of room_id. */
    private Object giftInfo(ApiRequest request) {
        User user = request.user();
        List<Map<String, Object>> users = new ArrayList<>();
        ChattingEndpoints.Room room = server.chatting.room(request.field("room_id"));
        if (room != null) {
            users.add(micUser(room.host, 0));
            for (int i = 0; i < room.seatCount(); i++) {
                if (room.seats[i] > 0) users.add(micUser(server.users.get(room.seats[i]), i + 1));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("money", user.diamonds);
        info.put("total", Math.max(1, (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        info.put("list", users);
        return info;
    }

    private static Map<String, Object> micUser(User each, int mic) {
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("user_id", each.id);
        one.put("nickname", each.nickname);
        one.put("face", each.face);
        one.put("type", mic);
        return one;
    }

    /**
     * gift_num of gift_id to each user of get_id ("[12, 34]"): price (the catalogue's) × count ×
     * recipients from the caller's diamonds, price × count to each recipient's earnings.
     */
    private Object send(ApiRequest request) {
        User sender = request.user();
        Gift gift = gift(request.intField("gift_id", 0));
        int count = request.intField("gift_num", 0);
        if (gift == null) throw ApiException.refuse("礼物不存在");
        if (count < 1) throw ApiException.refuse("礼物数量不正确");
        List<User> recipients = new ArrayList<>();
        for (String id : request.required("get_id").replaceAll("[\\[\\]\\s]", "").split(",")) {
            User recipient = id.matches("\\d+") ? server.users.get(Integer.parseInt(id)) : null;
            if (recipient == null) throw ApiException.refuse("收礼人不存在");
            recipients.add(recipient);
        }
        long value = (long) gift.price * count;
        if (sender.diamonds < value * recipients.size()) throw new ApiException(SHORT_OF_DIAMONDS, "余额不足");
        long time = System.currentTimeMillis();
        for (User recipient : recipients) {
            sender.diamonds -= value;
            recipient.earning += (double) value / NtmuEndpoints.DIAMONDS_PER_YUAN;
            sends.add(new Send(sender.id, recipient.id, gift.id, count, value, time, request.field("room_id")));
        }
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("balance", String.valueOf(sender.diamonds));
        return balance;
    }

    Gift gift(int id) {
        for (Gift gift : gifts) {
            if (gift.id == id) return gift;
        }
        return null;
    }
}
