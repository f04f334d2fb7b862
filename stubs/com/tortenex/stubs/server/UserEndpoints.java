/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.user.net.UserService: profiles and their photo walls, follows and fans, the
 * profile editor, real-name verification, feedback, password, phone binding, version check,
 * system messages, levels, the diamond exchange and cash-outs. chat1003/info and
 * sms/send_verify_code are LoginEndpoints', balance/info is NtmuEndpoints'.
 */
package com.tortenex.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserEndpoints implements ApiServer.Endpoints {

    /** The most photos a photo wall holds. */
    public static final int MAX_PHOTOS = 10;
    /** The least cash-out, in yuan. */
    public static final double CASHOUT_MINIMUM = 10;
    /** chat1004/income_info's packages: id, yuan of earnings, diamonds. */
    private static final Object[][] PACKAGES = {
            {"1", 10.0, 10L * NtmuEndpoints.DIAMONDS_PER_YUAN},
            {"2", 50.0, 50L * NtmuEndpoints.DIAMONDS_PER_YUAN},
            {"3", 100.0, 100L * NtmuEndpoints.DIAMONDS_PER_YUAN},
    };

    /** One opinion/feedback call. */
    public static class Feedback {
        public final int user_id;
        public final String note;
        public final String mobile;

        Feedback(int userId, String note, String mobile) {
            this.user_id = userId;
            this.note = note;
            this.mobile = mobile;
        }
    }

    /** Where info/version says the newest app is. */
    public String downloadUrl = "";

    private ApiServer server;
    private final List<Feedback> feedbacks = new ArrayList<>();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("chat1003/user_info", this::userInfo);
        server.api("chat1002/user_batch_info", this::userBatchInfo);
        server.api("friends1002/follower_operate", this::followerOperate);
        server.api("friends1002/follower_list", this::followerList);
        server.api("friends1002/fans_list", this::fansList);
        server.api("center1002/upload_image", this::uploadImage);
        server.api("center1002/delete_image", this::deleteImage);
        server.api("mine/edit_info", this::editInfo);
        server.api("identify/update_info", this::updateIdentity);
        server.api("identify/info", this::identityInfo);
        server.api("opinion/feedback", this::feedback);
        server.api("chat1005/pwd_set", this::pwdSet);
        server.api("user/bind", this::bind);
        server.api("info/version", this::version);
        server.api("message/info_list", this::messages);
        server.api("message/clear_message", this::clearMessages);
        server.api("chat1005/chat_level", this::level);
        server.api("chat1004/is_family", this::family);
        server.api("chat1004/income_info", this::incomeInfo);
        server.api("chat1004/exchange", this::exchange);
        server.api("balance/cashout_info", this::cashoutInfo);
        server.api("balance/cashout", this::cashout);
        server.api("balance/cashout_record", this::cashoutRecord);
    }

    private User other(ApiRequest request, String field) {
        User user = server.users.get(request.intField(field, 0));
        if (user == null) throw ApiException.refuse("用户不存在");
        return user;
    }

    private Object userInfo(ApiRequest request) {
        User me = request.user();
        User user = other(request, "user_id");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", String.valueOf(user.id));
        info.put("good_number", user.good_number);
        info.put("nickname", user.nickname);
        info.put("face", user.face);
        info.put("background_img_url", user.background.isEmpty() ? null : user.background);
        info.put("gender", user.gender);
        info.put("age", age(user));
        info.put("city", user.city);
        info.put("signature", user.signature);
        info.put("fans_number", fans(user).size());
        info.put("follow_status", me.follows.contains(user.id) ? 1 : 0);
        ChattingEndpoints.Room in = server.chatting.roomOf(user.id);
        info.put("state", in != null ? 1 : 0);
        info.put("room_id", server.chatting.room(String.valueOf(user.id)) != null ? user.id : 0);
        info.put("enter_room_id", in != null ? Integer.parseInt(in.id) : 0);
        info.put("family_id", user.family_id);
        info.put("family_name", user.family_name.isEmpty() ? null : user.family_name);
        info.put("img_url_list", user.photos);
        info.put("gift_list", gifts(user));
        info.put("charm_level", level(user.charm_grade));
        info.put("wealth_level", level(user.wealth_grade));
        return info;
    }

    /** The gifts user has received, one row a kind (UserInfoBean.GiftBean), first received first. */
    private List<Map<String, Object>> gifts(User user) {
        Map<Integer, Integer> numbers = new LinkedHashMap<>();
        for (GiftEndpoints.Send send : server.gift.sends()) {
            if (send.recipient == user.id) numbers.merge(send.gift, send.count, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> kind : numbers.entrySet()) {
            GiftEndpoints.Gift gift = server.gift.gift(kind.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", gift.name);
            row.put("icon", gift.icon);
            row.put("number", kind.getValue());
            list.add(row);
        }
        return list;
    }

    /** The users named in user_ids ("1,2,3"), as conversation rows. */
    private Object userBatchInfo(ApiRequest request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : request.field("user_ids").split(",")) {
            User user = server.users.get(parseInt(id.trim()));
            if (user == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", String.valueOf(user.id));
            row.put("conversationType", 1);
            row.put("nickname", user.nickname);
            row.put("face", user.face);
            list.add(row);
        }
        return list;
    }

    /** Follows follower_id, or unfollows when the caller follows already. */
    private Object followerOperate(ApiRequest request) {
        User me = request.user();
        User user = other(request, "follower_id");
        if (user == me) throw ApiException.refuse("不能关注自己");
        if (!me.follows.remove(user.id)) me.follows.add(user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_follow", me.follows.contains(user.id) ? 1 : 0);
        return data;
    }

    private Object followerList(ApiRequest request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : request.user().follows) list.add(friend(server.users.get(id)));
        return request.page(list);
    }

    private Object fansList(ApiRequest request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User fan : fans(request.user())) list.add(friend(fan));
        return request.page(list);
    }

    private List<User> fans(User user) {
        List<User> fans = new ArrayList<>();
        for (User each : server.users.all()) {
            if (each.follows.contains(user.id)) fans.add(each);
        }
        return fans;
    }

    private Map<String, Object> friend(User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", String.valueOf(user.id));
        row.put("nickname", user.nickname);
        row.put("face", user.face);
        row.put("signature", user.signature);
        row.put("age", age(user));
        row.put("gender", user.gender);
        ChattingEndpoints.Room in = server.chatting.roomOf(user.id);
        row.put("state", in != null ? 1 : 0);
        row.put("room_id", in != null ? in.id : String.valueOf(server.chatting.room(String.valueOf(user.id)) != null ? user.id : 0));
        return row;
    }

    /** type 1 adds img_url to the photo wall, type 2 makes it the cover. */
    private Object uploadImage(ApiRequest request) {
        User user = request.user();
        String url = request.required("img_url");
        switch (request.intField("type", 0)) {
            case 1:
                if (user.photos.size() >= MAX_PHOTOS) throw ApiException.refuse("最多上传" + MAX_PHOTOS + "张照片");
                user.photos.add(url);
                break;
            case 2:
                user.background = url;
                break;
            default:
                throw ApiException.refuse("图片类型错误");
        }
        return ApiServer.empty();
    }

    /** Deletes the photo at position number of the wall. */
    private Object deleteImage(ApiRequest request) {
        User user = request.user();
        int number = request.intField("number", -1);
        if (number < 0 || number >= user.photos.size()) throw ApiException.refuse("照片不存在");
        user.photos.remove(number);
        return ApiServer.empty();
    }

    private Object editInfo(ApiRequest request) {
        User user = request.user();
        user.nickname = request.required("nickname");
        user.gender = request.intField("gender", user.gender);
        user.birth = request.field("birth");
        user.city = request.field("city");
        user.signature = request.field("signature");
        user.face = request.field("face");
        return ApiServer.empty();
    }

    /** Takes a verification for review: status 1 until approveIdentity. */
    private Object updateIdentity(ApiRequest request) {
        User user = request.user();
        if (user.identify_status == 2) throw ApiException.refuse("已通过实名认证");
        User.Identity identity = new User.Identity();
        identity.name = request.required("name");
        identity.idcard = request.required("idcard");
        identity.type = request.intField("type", 0);
        identity.alipay_account = request.field("alipay_account");
        identity.bank_account = request.field("bank_account");
        identity.bank_name = request.field("bank_name");
        identity.bank_address = request.field("bank_address");
        if (identity.idcard.length() != 18) throw ApiException.refuse("身份证号码错误");
        if (identity.type == 1 ? identity.alipay_account.isEmpty()
                : identity.type != 2 || identity.bank_account.length() != 19 || identity.bank_name.isEmpty()) {
            throw ApiException.refuse("提现账户信息不完整");
        }
        user.identity = identity;
        user.identify_status = 1;
        notify(user, "实名认证", "您的实名认证已提交，请耐心等待审核");
        return ApiServer.empty();
    }

    private Object identityInfo(ApiRequest request) {
        User user = request.user();
        if (user.identity == null) throw ApiException.refuse("尚未提交实名认证");
        return user.identity;
    }

    private Object feedback(ApiRequest request) {
        User user = request.user();
        feedbacks.add(new Feedback(user.id, request.required("note"), request.field("mobile")));
        return ApiServer.empty();
    }

    private Object pwdSet(ApiRequest request) {
        User user = request.user();
        String pwd = request.required("pwd");
        if (pwd.length() < 8 || pwd.length() > 16) throw ApiException.refuse("请使用8~16位密码");
        user.password = pwd;
        return ApiServer.empty();
    }

    /** Binds mobile after its SMS code. */
    private Object bind(ApiRequest request) {
        User user = request.user();
        String mobile = request.required("mobile");
        User owner = server.users.byMobile(mobile);
        if (owner != null && owner != user) throw ApiException.refuse("该手机号已被绑定");
        server.login.takeCode(mobile, request.field("verify_code"));
        user.mobile = mobile;
        return ApiServer.empty();
    }

    /** The newest version: LoginEndpoints.version, the one chat1003/info gives too. */
    private Object version(ApiRequest request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", parseInt(server.login.version));
        data.put("download_url", downloadUrl);
        return data;
    }

    /** The caller's messages; reading them clears the unread mark. */
    private Object messages(ApiRequest request) {
        User user = request.user();
        user.system_message = false;
        return pageOf(request, user.messages);
    }

    private Object clearMessages(ApiRequest request) {
        User user = request.user();
        user.messages.clear();
        user.system_message = false;
        return ApiServer.empty();
    }

    /** The caller's charm and wealth levels. */
    private Object level(ApiRequest request) {
        User user = request.user();
        List<Object> levels = new ArrayList<>();
        levels.add(level(user.charm_grade));
        levels.add(level(user.wealth_grade));
        return levels;
    }

    static Map<String, Object> level(int grade) {
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("icon", "");
        level.put("grade", grade);
        return level;
    }

    private Object family(ApiRequest request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("family_id", request.user().family_id);
        return data;
    }

    private Object incomeInfo(ApiRequest request) {
        User user = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] item : PACKAGES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", item[0]);
            row.put("money", item[1]);
            row.put("diamonds", item[2]);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("earning", user.earning);
        data.put("list", list);
        return data;
    }

    /** Buys package id's diamonds with earnings. */
    private Object exchange(ApiRequest request) {
        User user = request.user();
        String id = request.required("id");
        for (Object[] item : PACKAGES) {
            if (!item[0].equals(id)) continue;
            double money = (Double) item[1];
            if (user.earning < money) throw ApiException.refuse("收益不足");
            user.earning -= money;
            user.diamonds += (Long) item[2];
            return ApiServer.empty();
        }
        throw ApiException.refuse("兑换项不存在");
    }

    private Object cashoutInfo(ApiRequest request) {
        User user = request.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("earning", user.earning);
        data.put("min_money", CASHOUT_MINIMUM);
        data.put("account", account(user));
        return data;
    }

    private static String account(User user) {
        if (user.identity == null) return "";
        return user.identity.type == 1 ? "支付宝 " + user.identity.alipay_account
                : user.identity.bank_name + " " + user.identity.bank_account;
    }

    /** Takes money from the earnings for payment to the verified account. */
    private Object cashout(ApiRequest request) {
        User user = request.user();
        if (user.identify_status != 2) throw ApiException.refuse("请先完成实名认证");
        double money;
        try {
            money = Double.parseDouble(request.required("money"));
        } catch (NumberFormatException e) {
            throw ApiException.refuse("请输入正确的金额");
        }
        if (money < CASHOUT_MINIMUM) throw ApiException.refuse("最低提现" + (int) CASHOUT_MINIMUM + "元");
        if (money > user.earning) throw ApiException.refuse("可提现金额不足");
        user.earning -= money;
        User.CashOut cashout = new User.CashOut();
        cashout.money = money;
        cashout.time = now();
        user.cashouts.add(0, cashout);
        notify(user, "提现申请", "您的" + money + "元提现申请已提交至" + account(user));
        return ApiServer.empty();
    }

    private Object cashoutRecord(ApiRequest request) {
        return pageOf(request, request.user().cashouts);
    }

    /** {"list": the page's items} with the envelope's paging. */
    private static Object pageOf(ApiRequest request, List<?> all) {
        ApiRequest.Paged page = request.page(all);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page.items);
        return data;
    }

    static int age(User user) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(user.birth));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
            return Math.max(0, age);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** A new system message for user, marked unread. */
    public void notify(User user, String title, String content) {
        User.Message message = new User.Message();
        message.title = title;
        message.content = content;
        message.time = now();
        user.messages.add(0, message);
        user.system_message = true;
    }

    /** Test hook (the review's part): user's submitted verification is approved. */
    public void approveIdentity(User user) {
        synchronized (server) {
            user.identify_status = 2;
            notify(user, "实名认证", "您的实名认证已通过");
        }
    }

    /** Test hook: the feedback received, oldest first. */
    public List<Feedback> feedbacks() {
        synchronized (server) {
            return new ArrayList<>(feedbacks);
        }
    }
}
