/*
 * Wraps the UserService Retrofit interface for the user module. Each public method puts its
 * arguments as strings into an ArrayMap, passes the map through SignUtil.signParams and enqueues
 * the resulting call with the caller's Callback. Results therefore arrive asynchronously, and no
 * method returns a value. A single instance is created lazily from the first context given and is
 * shared afterwards.
 */
package com.tortenex.user.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.tortenex.common.bean.event.ConversationBean;
import com.tortenex.common.net.BaseService;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.SignUtil;
import com.tortenex.user.bean.BalanceInfoBean;
import com.tortenex.user.bean.CashOutBean;
import com.tortenex.user.bean.CashOutRecordBean;
import com.tortenex.user.bean.FamilyIdBean;
import com.tortenex.user.bean.FollowBean;
import com.tortenex.user.bean.FriendsBean;
import com.tortenex.user.bean.IdentifyInfoBean;
import com.tortenex.common.bean.LevelBean;
import com.tortenex.user.bean.MessageBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.bean.UserInfoBean;
import com.tortenex.user.bean.VersionBean;

import java.util.List;

public class NetService {

    /**
     * Process-wide instance; once it is set, it is returned for every later context.
     */
    private static NetService sNetService;

    /**
     * Created once from BaseService's shared Retrofit; every request method goes through it.
     */
    private UserService mService;

    private NetService(Context context) {
        mService = BaseService.Companion.getInstance(context).getMRetrofit().create(UserService.class);
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the test inside the lock stops two first callers from both constructing one. Later ctx
     * arguments are ignored.
     */
    public static NetService getInstance(@NonNull Context ctx) {
        if (sNetService == null) {
            synchronized (NetService.class) {
                if (sNetService == null) {
                    sNetService = new NetService(ctx);
                }
            }
        }
        return sNetService;
    }

    //反馈意见
    public void submitFeedback(String token, String note, String mobile, Callback callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        map.put("note", note);
        map.put("mobile", mobile);
        // Callback is raw here, so the response type is not checked at compile time; typed methods
        // such as getMineInfo take Callback<MineBean>.
        mService.submitFeedback(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //绑定手机号
    public void bindPhone(String token, String verifyCode, String mobile, Callback callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // The verification code goes under verify_code together with the new mobile.
        map.put("verify_code", verifyCode);
        map.put("mobile", mobile);
        mService.bindPhone(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getCode(String phone, int type, Callback callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", phone);
        // Integers become decimal strings through string concatenation, so type 2 is sent as "2";
        // the map holds only strings.
        map.put("type", type + "");
        mService.getCode(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //实名认证
    public void submitAuthentication(String token, String name, String idCard, String bankAccount, String bankName, String bankAddress, String aliAccount, int type, Callback callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        map.put("name", name);
        map.put("idcard", idCard);
        map.put("bank_account", bankAccount);
        map.put("bank_name", bankName);
        map.put("bank_address", bankAddress);
        map.put("alipay_account", aliAccount);
        map.put("type", type + "");
        mService.submitAuthentication(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //基础信息
    public void getMineInfo(String token, Callback<MineBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.getMineInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //编辑资料
    public void editInfo(MineBean bean, Callback callback) {
        // Unlike most calls here, no token is put in the map. The six keys come only from the
        // bean, with gender converted by String.valueOf.
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("nickname", bean.getNickname());
        map.put("gender", String.valueOf(bean.getGender()));
        map.put("birth", bean.getBirth());
        map.put("city", bean.getCity());
        map.put("signature", bean.getSignature());
        map.put("face", bean.getFace());
        mService.editInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //获取提现信息
    public void getCashOutInfo(String token, Callback<CashOutBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.getCashOutInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //提现
    public void cashWithdrawal(String token, String money, Callback callback) {
        // money is sent as the caller's string, with no formatting or validation applied here.
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        map.put("money", money);
        mService.cashWithdrawal(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //提现记录
    public void getCashOutRecord(String token, int page, Callback<CashOutRecordBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // page is sent as given; nothing here checks that it is positive.
        map.put("page", page + "");
        mService.getCashOutRecord(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //获取余额信息
    public void getBalanceInfo(String token, Callback<BalanceInfoBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.getBalanceInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //获取消息信息
    public void getMessageInfo(String token, int page, Callback<MessageBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        map.put("page", page + "");
        mService.getMessageInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    //消息清空
    public void clearMessage(String token, Callback callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.clearMessage(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getIdentifyInfo(String token, Callback<IdentifyInfoBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.getIdentifyInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void checkVersion(String packageName, Callback<VersionBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Only the package name is sent, under the key pkg.
        map.put("pkg", packageName);
        mService.checkVersion(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getFollowList(int page, Callback<List<FriendsBean>> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Follow and fans lists carry only the page, with no token in the map.
        map.put("page", String.valueOf(page));
        mService.getFollowList(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getFansList(int page, Callback<List<FriendsBean>> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        mService.getFansList(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getConversation(String userIds, Callback<List<ConversationBean>> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // userIds goes out as one string under user_ids; any joining of several ids is left to the
        // caller.
        map.put("user_ids", userIds);
        mService.getConversation(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getUserInfo(String token, String userId, Callback<UserInfoBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // Sends both the caller's token and the target user_id.
        map.put("user_id", userId);
        mService.getUserInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void uploadImage(String token, int type, String imgUrl, Callback callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // img_url carries a URL string the caller already has, so no file bytes are sent by this
        // call.
        map.put("img_url", imgUrl);
        map.put("type", type + "");
        mService.uploadImage(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void deleteImage(String token, int number, Callback callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // The image is identified by the int number, sent as a string, not by its URL.
        map.put("number", number + "");
        mService.deleteImage(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void addConcern(String token, String userId, Callback<FollowBean> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // The target user's id is sent under the key follower_id.
        map.put("follower_id", userId);
        mService.addConcern(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getIncomeInfo(String token, Callback callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        mService.getIncomeInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }
    public void exchangeDiamonds(String token,String id,Callback callback){
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        map.put("id", id);
        mService.exchangeDiamonds(SignUtil.INSTANCE.signParams(map)).enqueue(callback);

    }

    public void getFamilyId(Callback<FamilyIdBean> callback) {
        // The map stays empty, so signParams receives no caller parameters; getMyLevel does the
        // same.
        final ArrayMap<String, String> map = new ArrayMap<>();
        mService.getFamilyId(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void setPwd(String pwd, Callback callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        // The password is put in the map as given, with no token alongside it.
        map.put("pwd", pwd);
        mService.setPwd(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getMyLevel(Callback<List<LevelBean>> callback) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        mService.getMyLevel(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

}
