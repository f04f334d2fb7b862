/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.chatting.net.IService: the voice rooms. A user has at most one room, whose id is
 * the user's id (the room's IM group is "xxh_" + it); a user is in at most one room at a time.
 * A room keeps its settings, its online members in the order they came, its managers, its mic
 * seats (8; a four-mic room uses the first 4), who asked for a mic, who is banned from the mic or
 * from speaking and the users who follow it. Its popularity is the diamonds of the gifts sent in
 * it (GiftEndpoints.sends()). The room labels are fixed; their images are served at
 * /chatting/label/<id>.png. The emoji are fixed too: group 1 holds the dice (id 1), the spinner
 * (35) and a big emoji (36).
 */
package com.tortenex.stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ChattingEndpoints implements ApiServer.Endpoints {

    public static final int SEATS = 8;
    /** A seat's user id when it is empty, and when it is locked. */
    public static final int EMPTY = 0;
    public static final int LOCKED = -1;

    /** A label a room may wear. */
    public static class Label {
        public final int id;
        public final String name;
        final Color color;

        Label(int id, String name, Color color) {
            this.id = id;
            this.name = name;
            this.color = color;
        }
    }

    /** One room. Fields are public so that tests read and seed them. */
    public static class Room {
        public final String id;
        public final User host;
        public String name = "";
        public String icon = "";
        public String backdrop = "";
        public String note = "";
        public String password = "";
        /** 0 four mics, 1 eight. */
        public int type = 1;
        /** 0 anyone takes a mic, 1 by invitation. */
        public int way;
        public int labelId;
        /** The room's IM group is made (create_room_callback): the hot list shows it. */
        public boolean ready;
        final long created;
        /** Ids of the users in the room now, in the order they came. */
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        /** Ids of the users who follow the room, in the order they followed. */
        public final Set<Integer> followers = new LinkedHashSet<>();
        /** The user id on each seat (index 0 is seat 1), EMPTY or LOCKED. */
        public final int[] seats = new int[SEATS];
        /** Ids of the users who asked for a mic, in the order they asked. */
        public final Set<Integer> applicants = new LinkedHashSet<>();
        /** Ids of the users banned from the mic, banned from speaking, and who closed their own mic. */
        public final Set<Integer> micBanned = new LinkedHashSet<>();
        public final Set<Integer> muted = new LinkedHashSet<>();
        public final Set<Integer> micClosed = new LinkedHashSet<>();

        Room(User host, long created) {
            this.id = String.valueOf(host.id);
            this.host = host;
            this.created = created;
        }

        public int seatCount() {
            return type == 0 ? 4 : SEATS;
        }

        /** The user's seat (from 1), 0 when off the mic. */
        public int seatOf(int userId) {
            for (int i = 0; i < seatCount(); i++) {
                if (seats[i] == userId) return i + 1;
            }
            return 0;
        }

        /** 2 host, 1 manager, 0 other. */
        public int role(int userId) {
            return userId == host.id ? 2 : managers.contains(userId) ? 1 : 0;
        }

        void leave(int userId) {
            members.remove(userId);
            applicants.remove(userId);
            for (int i = 0; i < SEATS; i++) {
                if (seats[i] == userId) seats[i] = EMPTY;
            }
        }

        /** The user's mic status: 2 banned, 5 closed by the user, 0 open. */
        int micStatus(int userId) {
            return micBanned.contains(userId) ? 2 : micClosed.contains(userId) ? 5 : 0;
        }
    }

    private final List<Label> labels = new ArrayList<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private ApiServer server;
    private long clock;

    public ChattingEndpoints() {
        labels.add(new Label(1, "交友", new Color(0xFF6F91)));
        labels.add(new Label(2, "唱歌", new Color(0x7E57C2)));
        labels.add(new Label(3, "游戏", new Color(0x29B6F6)));
        labels.add(new Label(4, "情感", new Color(0xFFB74D)));
        labels.add(new Label(5, "电台", new Color(0x66BB6A)));
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("chat/chat_list", this::hotList);
        server.api("chat1008/collect_list", this::followList);
        server.api("chat/chat_collect", this::follow);
        server.api("chat1008/get_room_label", this::labelList);
        server.api("chat/chat_create", this::create);
        server.api("chat1005/create_room_callback", this::created);
        server.api("chat1003/chat_info", this::info);
        server.api("chat1003/chat_set", this::set);
        server.api("chat1002/chat_locked", this::locked);
        server.api("chat1003/chat_join", this::join);
        server.api("chat/chat_close", this::leave);
        server.api("chat1006/chat_reconnection", this::reconnect);
        server.api("chat1008/chat_detail", this::detail);
        server.api("chat1003/list_info", this::online);
        server.api("chat/chat_popularity", this::popularity);
        server.api("chat1003/room_user_list", this::managers);
        server.api("chat1003/manager_operate", this::switchManager);
        server.api("chat1003/manager_search", this::search);
        server.api("chat1003/black_list", this::blacklist);
        server.api("chat1003/black_remove", this::blackRemove);
        server.api("chat1003/chat_change", this::micChange);
        server.api("chat/chat_apply", this::apply);
        server.api("chat/chat_apply_list", this::applyList);
        server.api("chat/chat_audit_apply", this::auditApply);
        server.api("chat1003/chat_invite", this::carry);
        server.api("chat1003/chat_lock", this::lock);
        server.api("chat/chat_switch", this::micSwitch);
        server.api("chat1003/chat_forbid", this::forbid);
        server.api("chat1003/chat_kick", this::kick);
        server.api("chat/chat_verify", this::verify);
        server.api("chat1003/single_info", this::single);
        server.api("chat1002/chat_report", this::report);
        server.api("emoji/emoji_list", this::emojiList);
        server.api("chat1005/if_black", this::ifBlack);
        server.route("/chatting/label/", exchange -> {
            String file = exchange.getRequestURI().getPath().substring("/chatting/label/".length());
            Label label = label(Integer.parseInt(file.replace(".png", "")));
            if (label == null) {
                ApiServer.send(exchange, 404, null, new byte[0]);
                return;
            }
            ApiServer.send(exchange, 200, "image/png", labelImage(label));
        });
    }

    //region rooms and lists

    /** The rooms whose group is made, those with the most people in first. */
    private Object hotList(ApiRequest request) {
        request.user();
        List<Room> hot = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.ready) hot.add(room);
        }
        hot.sort(Comparator.comparingInt((Room room) -> -room.members.size())
                .thenComparingInt(room -> -popularity(room))
                .thenComparingLong(room -> -room.created));
        return request.page(cards(request, hot));
    }

    /** The rooms the caller follows, in the order followed. */
    private Object followList(ApiRequest request) {
        User user = request.user();
        List<Room> followed = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.followers.contains(user.id)) followed.add(room);
        }
        return request.page(cards(request, followed));
    }

    /** Follows the room, or stops following it: type 0 followed, 1 no longer. */
    private Object follow(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        Map<String, Object> result = new LinkedHashMap<>();
        if (room.followers.remove(user.id)) {
            result.put("type", 1);
        } else {
            room.followers.add(user.id);
            result.put("type", 0);
        }
        return result;
    }

    private List<Map<String, Object>> labelList(ApiRequest request) {
        request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Label label : labels) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", label.id);
            bean.put("name", label.name);
            bean.put("img_in", labelUrl(request, label.id));
            list.add(bean);
        }
        return list;
    }

    /** The caller's room (one a user). */
    private Object create(ApiRequest request) {
        User user = request.user();
        if (rooms.containsKey(String.valueOf(user.id))) throw ApiException.refuse("你已经创建过房间了");
        Room room = new Room(user, ++clock);
        room.name = request.required("name");
        settings(request, room);
        rooms.put(room.id, room);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("room_id", room.id);
        return result;
    }

    /** The host's client has made the room's IM group. */
    private Object created(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        if (room.host != user) throw ApiException.refuse("没有权限");
        room.ready = true;
        return ApiServer.empty();
    }

    /** The room's settings, for its host and managers. */
    private Object info(ApiRequest request) {
        Room room = managed(request);
        return hostInfo(request, room, request.user());
    }

    private Object set(ApiRequest request) {
        Room room = managed(request);
        room.name = request.required("name");
        settings(request, room);
        // A four-mic room has no seats 5 to 8.
        for (int i = room.seatCount(); i < SEATS; i++) seat(room, i + 1, EMPTY);
        return ApiServer.empty();
    }

    private void settings(ApiRequest request, Room room) {
        room.icon = request.field("icon");
        room.backdrop = request.field("backdrop");
        room.type = request.intField("type", 1) == 0 ? 0 : 1;
        room.way = request.intField("way", 0) == 0 ? 0 : 1;
        room.password = request.field("password");
        room.note = request.field("note");
        Label label = label(request.intField("label", 0));
        room.labelId = label == null ? 0 : label.id;
    }

    //endregion

    //region in a room

    /** Whether joining asks for a password: a room with one, for all but its host. */
    private Object locked(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("locked", !room.password.isEmpty() && room.host != user ? 1 : 0);
        return result;
    }

    /** Puts the caller in the room, out of any other. */
    private Object join(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        if (room.host.blacklist.contains(user.id)) throw ApiException.refuse("你已被房主拉黑，无法进入房间");
        if (!room.password.isEmpty() && room.host != user && !room.password.equals(request.field("password"))) {
            throw ApiException.refuse("房间密码错误");
        }
        for (Room other : rooms.values()) {
            if (other != room) leave(other, user.id);
        }
        room.members.add(user.id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("room_id", room.id);
        result.put("host_id", room.host.id);
        result.put("online_int", room.members.size());
        return result;
    }

    /** The caller leaves the room (and its seat). */
    private Object leave(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        leave(room, user.id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("unique_id", String.valueOf(user.id));
        return result;
    }

    /** Back after a lost connection: only into a room the caller is still in. */
    private Object reconnect(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        if (!room.members.contains(user.id)) throw ApiException.refuse("你已不在该房间");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("room_id", room.id);
        result.put("host_id", room.host.id);
        return result;
    }

    /** The room as its screen shows it to the caller. */
    private Object detail(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        List<Map<String, Object>> mics = new ArrayList<>();
        for (int i = 0; i < room.seatCount(); i++) {
            int seat = room.seats[i];
            Map<String, Object> mic;
            if (seat > 0) {
                mic = userInfo(server.users.get(seat), room);
            } else {
                mic = new LinkedHashMap<>();
                mic.put("user_id", seat);
                mic.put("nickname", (i + 1) + "号麦");
                mic.put("type", i + 1);
            }
            mics.add(mic);
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("is_manager", room.role(user.id) > 0 ? 1 : 0);
        status.put("type", room.seatOf(user.id));
        status.put("state", room.seatOf(user.id) > 0 ? 1 : 0);
        status.put("status", room.micStatus(user.id));
        status.put("speak", room.muted.contains(user.id) ? 1 : 0);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("host_info", hostInfo(request, room, user));
        detail.put("user_host", userInfo(room.host, room));
        detail.put("mic_list", mics);
        detail.put("user_status", status);
        return detail;
    }

    /** The users in the room now. */
    private Object online(ApiRequest request) {
        request.user();
        Room room = room(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room.members) list.add(userInfo(server.users.get(id), room));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    private Object popularity(ApiRequest request) {
        request.user();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("popularity_int", popularity(room(request)));
        return result;
    }

    //endregion

    //region mic seats and moderation

    /** The caller takes seat way (from 1; -1 the first empty one), or leaves the mic (0). */
    private Object micChange(ApiRequest request) {
        User user = request.user();
        return move(member(request, user), user.id, request.intField("way", -1));
    }

    /** The caller asks the managers for a mic. */
    private Object apply(ApiRequest request) {
        User user = request.user();
        Room room = member(request, user);
        if (room.seatOf(user.id) > 0) throw ApiException.refuse("你已在麦上");
        room.applicants.add(user.id);
        return ApiServer.empty();
    }

    /** Who asked for a mic, with their diamonds, for the managers. */
    private Object applyList(ApiRequest request) {
        Room room = managed(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room.applicants) {
            User applicant = server.users.get(id);
            Map<String, Object> info = userInfo(applicant, room);
            info.put("recharge_residue", applicant.diamonds);
            list.add(info);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    /** A manager seats user_id on the first empty seat (type 0) or turns the application down (1). */
    private Object auditApply(ApiRequest request) {
        Room room = managed(request);
        int userId = request.intField("user_id", 0);
        if (!room.applicants.contains(userId)) throw ApiException.refuse("该用户没有申请上麦");
        if (request.intField("type", 0) != 0) {
            room.applicants.remove(userId);
            return micStatus(room, userId, 0, userId);
        }
        int to = emptySeat(room);
        if (to == 0) throw ApiException.refuse("麦位已满");
        seat(room, to, userId);
        room.applicants.remove(userId);
        return micStatus(room, userId, to, userId);
    }

    /** A manager takes user_id off the mic (way 0), or puts the user on seat way (-1 the first empty one). */
    private Object carry(ApiRequest request) {
        Room room = managed(request);
        int userId = request.intField("user_id", 0);
        if (!room.members.contains(userId)) throw ApiException.refuse("该用户不在房间");
        return move(room, userId, request.intField("way", 0));
    }

    /** A manager locks (type -1) an empty seat way, or unlocks (0) a locked one. */
    private Object lock(ApiRequest request) {
        Room room = managed(request);
        int seat = request.intField("way", 0);
        if (seat < 1 || seat > room.seatCount()) throw ApiException.refuse("麦位不存在");
        boolean locking = request.intField("type", 0) == -1;
        if (room.seats[seat - 1] != (locking ? EMPTY : LOCKED)) throw ApiException.refuse(locking ? "该麦位有人" : "该麦位未锁定");
        seat(room, seat, locking ? LOCKED : EMPTY);
        return micStatus(room, room.seats[seat - 1], seat, 0);
    }

    /** The caller opens (type 1) or closes (0) the own mic. */
    private Object micSwitch(ApiRequest request) {
        User user = request.user();
        Room room = member(request, user);
        if (request.intField("type", 0) == 1) room.micClosed.remove(user.id);
        else room.micClosed.add(user.id);
        return ApiServer.empty();
    }

    /** A manager bans user_id from the mic (type 2) or from speaking (1), or lifts the ban. */
    private Object forbid(ApiRequest request) {
        Room room = managed(request);
        int userId = over(request, room);
        int way = request.intField("type", 0) == 2 ? 2 : 1;
        Set<Integer> banned = way == 2 ? room.micBanned : room.muted;
        boolean on = banned.add(userId) || !banned.remove(userId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", on ? 1 : 0);
        result.put("way", way);
        result.put("unique_id", String.valueOf(userId));
        return result;
    }

    /** A manager puts user_id out of the room. */
    private Object kick(ApiRequest request) {
        Room room = managed(request);
        int userId = over(request, room);
        leave(room, userId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("unique_id", String.valueOf(userId));
        return result;
    }

    /** A text the caller may say in the room (not when banned from speaking). */
    private Object verify(ApiRequest request) {
        User user = request.user();
        Room room = member(request, user);
        if (room.muted.contains(user.id)) throw ApiException.refuse("你已被禁言");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("content", request.required("content"));
        return result;
    }

    /** user_id as its card in the room shows it to the caller. */
    private Object single(ApiRequest request) {
        User user = request.user();
        User other = server.users.get(request.intField("user_id", 0));
        if (other == null) throw ApiException.refuse("用户不存在");
        Map<String, Object> info = userInfo(other, rooms.get(request.field("room_id")));
        info.put("is_follow", user.follows.contains(other.id) ? 1 : 0);
        info.put("user_room_id", rooms.containsKey(String.valueOf(other.id)) ? other.id : 0);
        Room in = roomOf(other.id);
        info.put("user_local_room_id", in != null ? Integer.parseInt(in.id) : 0);
        return info;
    }

    /** A report of a room (report_object 0) or a user (1); nobody reviews them here. */
    private Object report(ApiRequest request) {
        request.user();
        request.required("id");
        return ApiServer.empty();
    }

    /** Two groups of one page: the dice, the spinner and a big emoji, then three small ones. */
    private Object emojiList(ApiRequest request) {
        request.user();
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(emojiGroup(1, new int[]{1, 35, 36}, new String[]{"骰子", "转盘", "大笑"}));
        groups.add(emojiGroup(2, new int[]{1, 2, 3}, new String[]{"开心", "难过", "鼓掌"}));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("emoji_list", groups);
        return result;
    }

    /** Whether user_id has the caller on its blacklist. */
    private Object ifBlack(ApiRequest request) {
        User user = request.user();
        User other = server.users.get(request.intField("user_id", 0));
        if (other == null) throw ApiException.refuse("用户不存在");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("is_black", other.blacklist.contains(user.id) ? 1 : 0);
        return result;
    }

    //endregion

    //region managers and the blacklist

    /** The room's managers, for its host and managers. */
    private Object managers(ApiRequest request) {
        Room room = managed(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room.managers) list.add(userInfo(server.users.get(id), room));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    /** The host makes user_id a manager, or a manager an ordinary user again. */
    private Object switchManager(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        if (room.host != user) throw ApiException.refuse("只有房主可以设置管理员");
        User other = server.users.get(request.intField("user_id", 0));
        if (other == null) throw ApiException.refuse("用户不存在");
        if (other == user) throw ApiException.refuse("不能设置自己");
        if (!room.managers.remove(other.id)) room.managers.add(other.id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_role", room.role(other.id));
        return result;
    }

    /** The users in the room whose nickname holds keyword or whose ID is keyword. */
    private Object search(ApiRequest request) {
        request.user();
        Room room = room(request);
        String keyword = request.required("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room.members) {
            User member = server.users.get(id);
            if (member.nickname.contains(keyword) || keyword.equals(String.valueOf(member.good_number))) {
                list.add(userInfo(member, room));
            }
        }
        return list;
    }

    /** The users on the caller's blacklist (common's black_operate adds them). */
    private Object blacklist(ApiRequest request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : user.blacklist) list.add(userInfo(server.users.get(id), null));
        return list;
    }

    private Object blackRemove(ApiRequest request) {
        User user = request.user();
        if (!user.blacklist.remove(request.intField("user_id", 0))) throw ApiException.refuse("该用户不在黑名单中");
        return ApiServer.empty();
    }

    //endregion

    private Room room(ApiRequest request) {
        Room room = rooms.get(request.field("room_id"));
        if (room == null) throw ApiException.refuse("房间不存在");
        return room;
    }

    /** The room, which the caller must be in. */
    private Room member(ApiRequest request, User user) {
        Room room = room(request);
        if (!room.members.contains(user.id)) throw ApiException.refuse("你不在该房间");
        return room;
    }

    /** The room, which the caller must manage. */
    private Room managed(ApiRequest request) {
        User user = request.user();
        Room room = room(request);
        if (room.role(user.id) == 0) throw ApiException.refuse("没有权限");
        return room;
    }

    /** user_id, whom the caller (a manager of room) must outrank. */
    private static int over(ApiRequest request, Room room) {
        int userId = request.intField("user_id", 0);
        if (room.role(userId) >= room.role(request.user().id)) throw ApiException.refuse("没有权限");
        return userId;
    }

    /** Puts userId (or EMPTY, LOCKED) on seat (from 1). */
    private static void seat(Room room, int seat, int userId) {
        room.seats[seat - 1] = userId;
    }

    /** Moves userId to seat way (from 1; -1 the first empty one), or off the mic (0). */
    private static Map<String, Object> move(Room room, int userId, int way) {
        int from = room.seatOf(userId);
        if (way == 0) {
            if (from > 0) seat(room, from, EMPTY);
            return micStatus(room, EMPTY, from, userId);
        }
        int to = way < 0 ? emptySeat(room) : way;
        if (to < 1 || to > room.seatCount()) throw ApiException.refuse("麦位已满");
        if (room.seats[to - 1] != EMPTY && room.seats[to - 1] != userId) throw ApiException.refuse("该麦位不可用");
        if (from > 0) seat(room, from, EMPTY);
        seat(room, to, userId);
        return micStatus(room, userId, to, userId);
    }

    /** The diamonds of the gifts sent in room. */
    private int popularity(Room room) {
        long total = 0;
        for (GiftEndpoints.Send send : server.gift.sends()) {
            if (send.room_id.equals(room.id)) total += send.value;
        }
        return (int) total;
    }

    /** The user leaves the room and its seat. */
    private void leave(Room room, int userId) {
        int seat = room.seatOf(userId);
        if (seat > 0) seat(room, seat, EMPTY);
        room.leave(userId);
    }

    /** The first empty seat (from 1), 0 when none. */
    private static int emptySeat(Room room) {
        for (int i = 0; i < room.seatCount(); i++) {
            if (room.seats[i] == EMPTY) return i + 1;
        }
        return 0;
    }

    /** A MicStatusBean: who is on seat now (EMPTY, LOCKED or a user) and the user's mic status. */
    private static Map<String, Object> micStatus(Room room, int userId, int seat, int user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_id", userId);
        result.put("type", seat);
        result.put("status", room.micStatus(user));
        return result;
    }

    private static Map<String, Object> emojiGroup(int groupId, int[] ids, String[] texts) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("emoji_id", ids[i]);
            item.put("emoji_group_id", groupId);
            item.put("emoji_icon", "");
            item.put("emoji_gif", "");
            item.put("emoji_text", texts[i]);
            page.add(item);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("emoji_group_icon", "");
        group.put("emoji_item", List.of(page));
        return group;
    }

    private Label label(int id) {
        for (Label label : labels) {
            if (label.id == id) return label;
        }
        return null;
    }

    private static String labelUrl(ApiRequest request, int labelId) {
        return labelId == 0 ? "" : request.server.address() + "/chatting/label/" + labelId + ".png";
    }

    private List<Map<String, Object>> cards(ApiRequest request, List<Room> list) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Room room : list) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("chat_host_nick", room.host.nickname);
            card.put("chat_host_uid", room.host.id);
            card.put("chat_online_num", room.members.size());
            card.put("chat_room_icon", room.icon.isEmpty() ? room.host.face : room.icon);
            card.put("chat_room_id", room.id);
            card.put("chat_room_name", room.name);
            card.put("chat_status", 1);
            card.put("locked", room.password.isEmpty() ? 0 : 1);
            card.put("chat_label", labelUrl(request, room.labelId));
            cards.add(card);
        }
        return cards;
    }

    private Map<String, Object> hostInfo(ApiRequest request, Room room, User viewer) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", room.name);
        info.put("icon", room.icon);
        info.put("backdrop", room.backdrop);
        info.put("note", room.note);
        // Only those who may change the room see its password.
        info.put("password", room.role(viewer.id) > 0 ? room.password : "");
        info.put("type", room.type);
        info.put("way", room.way);
        info.put("labelId", room.labelId);
        info.put("label", labelUrl(request, room.labelId));
        info.put("is_follow", room.followers.contains(viewer.id) ? 1 : 0);
        info.put("online_int", room.members.size());
        info.put("popularity_int", popularity(room));
        return info;
    }

    /** A user as chatting's UserInfo has it, in room (or none). */
    private static Map<String, Object> userInfo(User user, Room room) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.id);
        info.put("nickname", user.nickname);
        info.put("face", user.face);
        info.put("good_number", user.good_number);
        info.put("gender", user.gender);
        info.put("age", UserEndpoints.age(user));
        info.put("city", user.city);
        info.put("signature", user.signature);
        if (room != null) {
            info.put("user_role", room.role(user.id));
            info.put("type", room.seatOf(user.id));
            info.put("state", room.members.contains(user.id) ? 1 : 0);
            info.put("status", room.micStatus(user.id));
            info.put("speak", room.muted.contains(user.id) ? 1 : 0);
        }
        return info;
    }

    private static byte[] labelImage(Label label) throws IOException {
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(label.color);
        graphics.fillRoundRect(0, 0, 96, 48, 24, 24);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Test hook: a room of host's, ready (its IM group made), with host in it. */
    public Room createRoom(User host, String name, String password) {
        synchronized (server) {
            Room room = new Room(host, ++clock);
            room.name = name;
            room.password = password;
            room.ready = true;
            room.members.add(host.id);
            rooms.put(room.id, room);
            return room;
        }
    }

    /** Test hook: no rooms at all (a list test starts from none). */
    public void clearRooms() {
        synchronized (server) {
            rooms.clear();
        }
    }

    /** The room userId is in now, or null. */
    Room roomOf(int userId) {
        for (Room room : rooms.values()) {
            if (room.members.contains(userId)) return room;
        }
        return null;
    }

    /** Test hook: the room of that id, or null. */
    public Room room(String id) {
        synchronized (server) {
            return rooms.get(id);
        }
    }
}
