/*
 * Shows the profile of the user named by the "user_id" extra: it fetches that user's info, then
 * fills the header, follow button, room status, photo strip, gift grid and level icons from the
 * result. The layout depends on whether userId equals the logged-in id: the owner gets edit and
 * upload controls and no follow or chat bar, while other viewers get follow, chat and an
 * empty-photo message. userInfo is set only after a successful load, and the chat, room and family
 * click handlers read it. Image changes run from picker to onActivityResult, then crop, OSS
 * upload, uploadImage and reload; deletions arrive as DeleteEvent through EventBus and also end in
 * a reload.
 */
package com.tortenex.user.view.user_homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.bean.event.AddFriendEvent;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.core.api_service.IChatService;
import com.tortenex.common.core.api_service.callback.JoinChatCallBack;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.DensityUtil;
import com.tortenex.common.util.DisplayUtil;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.OSSPutFileUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.util.TokePhotoUtils;
import com.tortenex.user.R;
import com.tortenex.user.bean.FollowBean;
import com.tortenex.user.bean.UserInfoBean;
import com.tortenex.user.bean.event.DeleteEvent;
import com.tortenex.user.net.NetService;
import com.tortenex.user.view.level.LevelActivity;
import com.tortenex.user.view.user_homepage.adapter.GiftAdapter;
import com.tortenex.user.view.user_homepage.adapter.PhotoAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Reachable through ARouter by this path or through createIntent; both must carry the target id
 * under the "user_id" extra, which initData reads.
 */
@Route(path = "/xiaoxiehou/user/userhomepage")
public class UserHomepageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView editText;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView ageText;
    private TextView roomStateText;
    private TextView informationText;
    private TextView autographText;
    private ImageView uploadButton;
    private RecyclerView pictureList;
    private RecyclerView giftList;
    private LinearLayout bottomLayout;
    private RelativeLayout followLayout, chatLayout;
    /**
     * Built once in initData with userId and reused; each bindUserInfo call replaces its data and
     * reattaches it to pictureList.
     */
    private PhotoAdapter photoAdapter;
    private GiftAdapter giftAdapter;
    /**
     * Shared picker and cropper; onActivityResult reads its getCropFile() after a crop returns, so
     * the same instance must handle pick, crop and upload.
     */
    private TokePhotoUtils photoUtils;
    /**
     * Registered on parentLayout in initData; the network callbacks drive it with the load state
     * or an error retry.
     */
    private LoadHelper loadHelper;
    private RelativeLayout parentLayout;
    private TextView followText, familyText, noPhotoText, noGiftText;
    private View dividerLine;
    private ImageView coverImage;
    private RelativeLayout toolbarLayout;
    private LinearLayout userInfoLayout;
    /**
     * Id of the profile shown, kept as a string; bindUserInfo parses it as an int, so it must be
     * numeric.
     */
    private String userId;
    /**
     * Null until the first successful loadUserInfo; the chat, room and family click handlers
     * dereference it.
     */
    private UserInfoBean userInfo;
    private ImageView charmIcon, wealthIcon;


    /**
     * Builds an explicit intent whose "user_id" extra matches the key initData reads back.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, UserHomepageActivity.class);
        intent.putExtra("user_id", id);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_homepage;
    }

    @Override
    public void initData() {
        // Lets ARouter fill any injected fields when the screen is opened by route path rather
        // than by createIntent.
        ARouter.getInstance().inject(this);
        loadHelper = new LoadHelper();
        // Registration here is paired with unregister in onDestroy; it lets onDeleteEvent receive
        // DeleteEvent.
        EventBus.getDefault().register(this);
        photoUtils = TokePhotoUtils.getInstance();
        userId = getIntent().getStringExtra("user_id");
        coverImage = findViewById(R.id.iv_cover);
        parentLayout = findViewById(R.id.rl_parent);
        backButton = findViewById(R.id.iv_back);
        editText = findViewById(R.id.tv_edit);
        avatarImage = findViewById(R.id.iv_icon);
        nicknameText = findViewById(R.id.tv_nickname);
        ageText = findViewById(R.id.tv_age);
        roomStateText = findViewById(R.id.tv_room_state);
        informationText = findViewById(R.id.tv_information);
        autographText = findViewById(R.id.tv_autograph);
        uploadButton = findViewById(R.id.iv_upload);
        pictureList = findViewById(R.id.rv_picture);
        giftList = findViewById(R.id.rv_gift);
        bottomLayout = findViewById(R.id.ll_bottom);
        followLayout = findViewById(R.id.rl_follow);
        chatLayout = findViewById(R.id.rl_chat);
        noGiftText = findViewById(R.id.tv_no_gift);
        noPhotoText = findViewById(R.id.tv_no_photo);
        dividerLine = findViewById(R.id.line);
        followText = findViewById(R.id.tv_follow);
        familyText = findViewById(R.id.tv_family);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        userInfoLayout = findViewById(R.id.ll_user_information);
        charmIcon = findViewById(R.id.iv_meili);
        wealthIcon = findViewById(R.id.iv_gongxian);
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        familyText.setOnClickListener(this);
        roomStateText.setOnClickListener(this);
        // Must run after the findViewById calls above, because it resizes coverImage and
        // re-margins toolbarLayout and userInfoLayout.
        setImmersiveStyle(false, false);
        // The adapter gets the profile id up front, before any data is loaded.
        photoAdapter = new PhotoAdapter(this, userId);
        giftAdapter = new GiftAdapter();
        // Register before loadUserInfo so the loading and error states have a container to draw
        // in.
        loadHelper.register(parentLayout);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies one fetched profile to every view; it runs after each successful load, including
     * reloads after uploads, deletes and retries, so each branch sets visibility both ways instead
     * of assuming the first layout.
     */
    private void bindUserInfo(UserInfoBean bean) {
        // Family row appears only when a family name exists, as "所在家族：name >>"; tapping it opens
        // the family center with userInfo's family id.
        if (TextUtils.isEmpty(bean.getFamily_name())) {
            familyText.setVisibility(View.GONE);
        } else {
            familyText.setText("所在家族：" + bean.getFamily_name() + " >>");
            familyText.setVisibility(View.VISIBLE);
        }
        if (bean.getFollow_status() == 1) {
            ageText.setBackgroundResource(R.drawable.user_male_bg);
            followText.setText("已关注");
            followLayout.setBackgroundResource(R.drawable.user_follow_yes);
            followText.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first or the icon would not be drawn at a usable size.
            Drawable dra = getResources().getDrawable(R.drawable.user_follow);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            followText.setCompoundDrawables(dra, null, null, null);
            followText.setText("关注");
            followLayout.setBackgroundResource(R.drawable.user_feedback_submit_bg);
        }
        // With no background image URL the cover falls back to the avatar image.
        if (bean.getBackground_img_url() == null) {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getFace(), coverImage, R.drawable.common_avter_placeholder);
        } else {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getBackground_img_url(), coverImage, R.drawable.common_avter_placeholder);
        }
        ImgUtil.INSTANCE.loadCircle(UserHomepageActivity.this, bean.getFace(), avatarImage, R.drawable.common_avter_placeholder);
        nicknameText.setText(bean.getNickname());
        // Gender 1 gets the male symbol and background; every other value gets the female ones.
        if (bean.getGender() == 1) {
            Drawable dra = getResources().getDrawable(R.drawable.user_male_symbol);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            ageText.setBackgroundResource(R.drawable.user_male_bg);
            ageText.setCompoundDrawables(dra, null, null, null);
        } else {
            Drawable dra = getResources().getDrawable(R.drawable.user_female_symbol);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            ageText.setBackgroundResource(R.drawable.user_female_bg);
            ageText.setCompoundDrawables(dra, null, null, null);
        }
        // The empty-string concatenation makes setText take a CharSequence; passing the int alone
        // would be read as a resource id.
        ageText.setText(bean.getAge() + "");
        // Owner check: the parsed userId is compared with the logged-in user id, for example
        // "1001" against 1001 selects the owner branch.
        if (Integer.parseInt(userId) == DataHelper.INSTANCE.getUserId()) {
            uploadButton.setVisibility(View.VISIBLE);
            // The upload button hides only when exactly 10 photos exist, for example 9 shows it
            // and 10 hides it.
            if (bean.getImg_url_list().size() == 10) {
                uploadButton.setVisibility(View.GONE);
            } else {
                uploadButton.setVisibility(View.VISIBLE);
            }
            bottomLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // 按钮状态：0为空闲，1为热聊中
            if (bean.getState() == 1) {
                roomStateText.setVisibility(View.VISIBLE);
                roomStateText.setText("热聊中");
            } else {
                // Not chatting: the room label shows only when a room id is set, reading "我的房间"
                // here and "TA的房间" for other viewers, while state 1 always shows "热聊中".
                if (bean.getRoom_id() == 0)
                    roomStateText.setVisibility(View.GONE);
                else {
                    roomStateText.setVisibility(View.VISIBLE);
                    roomStateText.setText("我的房间");
                }
            }
        } else {
            // Only other viewers get the empty-photo message; the owner branch leaves pictureList
            // and noPhotoText as they are.
            if (bean.getImg_url_list().size() == 0) {
                pictureList.setVisibility(View.GONE);
                noPhotoText.setVisibility(View.VISIBLE);
            } else {
                pictureList.setVisibility(View.VISIBLE);
                noPhotoText.setVisibility(View.GONE);
            }
            uploadButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            if (bean.getState() == 1) {
                roomStateText.setVisibility(View.VISIBLE);
                roomStateText.setText("热聊中");
            } else {
                if (bean.getRoom_id() == 0)
                    roomStateText.setVisibility(View.GONE);
                else {
                    roomStateText.setVisibility(View.VISIBLE);
                    roomStateText.setText("TA的房间");
                }
            }
        }
        // Produces one line such as "ID:  123   粉丝:  45   city", with two spaces after each colon
        // and three between fields.
        informationText.setText("ID:  " + bean.getGood_number() + "   " + "粉丝:  " + bean.getFans_number() + "   " + bean.getCity());
        autographText.setText(bean.getSignature() + "");

        //礼物墙
        if (bean.getGift_list().size() == 0) {
            noGiftText.setVisibility(View.VISIBLE);
            giftList.setVisibility(View.GONE);
        } else {
            noGiftText.setVisibility(View.GONE);
            giftList.setVisibility(View.VISIBLE);
            giftAdapter.setData(bean.getGift_list(), this);
        }
        // A new four-column grid manager is attached on every bind;
        // setNestedScrollingEnabled(false) lets the list scroll with the page instead of on its
        // own.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        giftList.setLayoutManager(manager);
        giftList.setAdapter(giftAdapter);
        giftList.setNestedScrollingEnabled(false);
        // An empty photo list still resets the adapter to a new empty list, so photos from an
        // earlier bind do not stay on screen.
        if (bean.getImg_url_list().size() != 0) {
            photoAdapter.setData(bean.getImg_url_list());
        } else {
            photoAdapter.setData(new ArrayList<>());
        }
        LinearLayoutManager photoManager = new LinearLayoutManager(this);
        photoManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureList.setLayoutManager(photoManager);
        pictureList.setAdapter(photoAdapter);
        // 魅力等级
        if (bean.getCharm_level().getGrade() == 1) {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getCharm_level().getIcon(), charmIcon, R.drawable.common_charm_icon_placeholder_m);
        } else if (bean.getCharm_level().getGrade() == 19) {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getCharm_level().getIcon(), charmIcon, R.drawable.common_charm_icon_placeholder_m);
        } else {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getCharm_level().getIcon(), charmIcon, R.drawable.common_charm_icon_placeholder_m);
        }
        // 贡献等级
        if (bean.getWealth_level().getGrade() == 1) {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getWealth_level().getIcon(), wealthIcon, R.drawable.common_charm_icon_placeholder_m);
        } else if (bean.getWealth_level().getGrade() == 19) {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getWealth_level().getIcon(), wealthIcon, R.drawable.common_charm_icon_placeholder_m);
        } else {
            ImgUtil.INSTANCE.load(UserHomepageActivity.this, bean.getWealth_level().getIcon(), wealthIcon, R.drawable.common_charm_icon_placeholder_m);
        }
        // Both level icons open the same LevelActivity.
        charmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelActivity.start(UserHomepageActivity.this);
            }
        });
        wealthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelActivity.start(UserHomepageActivity.this);
            }
        });
    }

    /**
     * API Call
     */
    private void loadUserInfo() {
        // Sends the login token and userId; on success the views are bound first and userInfo is
        // stored afterwards.
        NetService.getInstance(this).getUserInfo(DataHelper.INSTANCE.getLoginToken(), userId, new Callback<UserInfoBean>() {
            @Override
            public void onSuccess(int nextPage, UserInfoBean bean, int loadState) {
                // The load state reported by the callback is passed straight to loadHelper before
                // the views are filled.
                loadHelper.showState(loadState);
                bindUserInfo(bean);
                userInfo = bean;
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int what) {
                // The retry listener shows state 503 and then calls loadUserInfo again, so each
                // retry runs the full fetch and bind again.
                loadHelper.setErrorCallback(what, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadHelper.showState(503);
                        loadUserInfo();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                // Ties each request callback to isRunning(), so the network layer can check
                // whether this screen is still running.
                return isRunning();
            }
        });
    }

    /**
     * Registers an uploaded image URL with the server under a flag: uploadPhoto passes 1 and
     * uploadBackground passes 2. Success reloads the whole profile; failure only shows a toast.
     */
    private void uploadImage(String url, final int flag) {
        NetService.getInstance(this).uploadImage(DataHelper.INSTANCE.getLoginToken(), flag, url, new Callback() {
            public void onSuccess(int nextPage, Object result, int loadState) {
                loadUserInfo();
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int what) {
                ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, msg);
            }
        });
    }

    /**
     * Sends the image id to the server; on success the profile is reloaded, so the photo list is
     * rebuilt from the server's data.
     */
    private void deleteImage(int id) {
        NetService.getInstance(this).deleteImage(DataHelper.INSTANCE.getLoginToken(), id, new Callback() {
            public void onSuccess(int nextPage, Object result, int loadState) {
                loadUserInfo();
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int what) {
                ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, msg);
            }
        });
    }

    /**
     * The server's is_follow result decides the button state, so the same call is used both to
     * follow and to unfollow; the toast tells which one happened.
     */
    private void followUser() {
        NetService.getInstance(this).addConcern(DataHelper.INSTANCE.getLoginToken(), userId, new Callback<FollowBean>() {
            @Override
            public void onSuccess(int nextPage, FollowBean bean, int loadState) {
                if (bean.getIs_follow() == 1) {
                    followText.setText("已关注");
                    followLayout.setBackgroundResource(R.drawable.user_follow_yes);
                    followText.setCompoundDrawables(null, null, null, null);
                    ToastUtil.INSTANCE.showLongToast(UserHomepageActivity.this, "关注成功");
                } else {
                    followText.setText("关注");
                    Drawable dra = getResources().getDrawable(R.drawable.user_follow);
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    followText.setCompoundDrawables(dra, null, null, null);
                    followLayout.setBackgroundResource(R.drawable.user_feedback_submit_bg);
                    ToastUtil.INSTANCE.showLongToast(UserHomepageActivity.this, "已取消关注");
                }
                // Posted after either outcome, so listeners elsewhere can refresh their friend
                // data.
                EventBus.getDefault().post(new AddFriendEvent());
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int what) {
                ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, msg);
            }
        });
    }

    // 上传背景
    private void uploadBackground(String url) {
        // Object key is the logged-in id, then the current millis, then ".jpg"; for example id
        // 1001 at 5000 ms gives "10015000.jpg".
        String key = DataHelper.INSTANCE.getUserId() + "" + System.currentTimeMillis() + ".jpg";
        // Type 3 is used for backgrounds here and type 4 for photos in uploadPhoto; ossFile stays
        // final so the callback can read its URL after the upload.
        final OSSPutFileUtil ossFile = new OSSPutFileUtil(key, url, 3);
        ossFile.uploadFile(this, new OSSPutFileUtil.OSSCallBack() {
            @Override
            public void onSuccess() {
                // The OSS URL is registered with flag 2, which then reloads the profile so the new
                // cover shows.
                uploadImage(ossFile.getUrl(), 2);
            }

            @Override
            public void onFailure(String failure) {
                ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, failure);
            }
        });
    }

    // 上传图片
    private void uploadPhoto(String url) {
        String key = DataHelper.INSTANCE.getUserId() + "" + System.currentTimeMillis() + ".jpg";
        final OSSPutFileUtil ossFile = new OSSPutFileUtil(key, url, 4);
        ossFile.uploadFile(this, new OSSPutFileUtil.OSSCallBack() {
            @Override
            public void onSuccess() {
                // Same path as uploadBackground, but the URL is registered with flag 1.
                uploadImage(ossFile.getUrl(), 1);
            }

            @Override
            public void onFailure(String failure) {
                ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, failure);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_edit) {
            photoUtils.pickImage(this);
        } else if (id == R.id.iv_upload) {
            photoUtils.pickPhoto(this);
        } else if (id == R.id.rl_follow) {
            followUser();
        } else if (id == R.id.rl_chat) {
            // Reads the nickname and avatar from userInfo, so this tap needs a completed load.
            ARouter.getInstance().build("/chatting/privatechat").withString("CHAT_ID", "" + userId).withString("FROM_USER_NICKNAME", userInfo.getNickname()).withString("FROM_USER_AVTER", userInfo.getFace()).navigation();
        } else if (id == R.id.tv_room_state) {
            // Picks the room to join: when chatting (state 1) it prefers enter_room_id and falls
            // back to room_id if that is 0; otherwise it takes room_id. For example state 1, enter
            // 0, room 88 gives "88".
            int roomId = 0;

            if (userInfo.getState() == 1) {
                if (userInfo.getEnter_room_id() == 0) {
                    roomId = userInfo.getRoom_id();
                } else {
                    roomId = userInfo.getEnter_room_id();
                }

            } else {
                if (userInfo.getRoom_id() == 0) {
                    roomId = 0;
                } else {
                    roomId = userInfo.getRoom_id();
                }
            }

            // The chat service is looked up by route on each tap; a join failure shows its message
            // and a success does nothing here.
            IChatService chatService = (IChatService) ARouter.getInstance().build("/chatting/ApiChatService").navigation();
            chatService.joinChat(this, "" + roomId, new JoinChatCallBack() {
                @Override
                public void onJoinSuccess() {
                }

                @Override
                public void onJoinFailed(@NotNull String msg) {
                    ToastUtil.INSTANCE.showMessage(UserHomepageActivity.this, msg);
                }
            });
        } else if (id == R.id.tv_family) {
            ARouter.getInstance().build("/app/familyCenter")
                    .withString("FAMILY_ID", userInfo.getFamily_id())
                    .navigation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or crop makes no change.
        if (resultCode == Activity.RESULT_OK) {
            // A picked image under request 201 is cropped with cropRect and 201 is passed on; the
            // crop result is read later under request 202.
            if (requestCode == 201) {
                String filePath = data.getStringExtra("picture.result");
                photoUtils.cropRect(this, Uri.parse(filePath), 201);
            }
            // A picked image under request 203 goes to cropPhoto; the cropped file is uploaded as
            // a photo under request 204.
            if (requestCode == 203) {
                String filePath = data.getStringExtra("picture.result");
                photoUtils.cropPhoto(this, Uri.parse(filePath), 201);
            }
            // Both upload branches read the cropped file from photoUtils, not from the intent.
            if (requestCode == 202) {
                uploadBackground(photoUtils.getCropFile().getAbsolutePath());
            }
            if (requestCode == 204) {
                uploadPhoto(photoUtils.getCropFile().getAbsolutePath());
            }
        }
    }

    // 透明化状态栏
    protected void setImmersiveStyle(boolean isColor, boolean isImmersive) {
        // From Lollipop on, content is laid out under the status bar, so the status bar height is
        // added to the views below to keep them clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (isColor) {
                getWindow().setStatusBarColor(Color.parseColor("#ea7c7c"));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);

                // Cover height becomes 128dp plus the status bar; for example at density 3 with a
                // 72px bar that is 384 + 72 = 456px.
                ViewGroup.LayoutParams coverLp = coverImage.getLayoutParams();
                coverLp.height = DensityUtil.INSTANCE.dp2px(this, 128) + DisplayUtil.INSTANCE.getStatusBarHeight(this);
                coverImage.setLayoutParams(coverLp);

                FrameLayout.LayoutParams toolbarLp = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
                // Toolbar sits 18dp below the status bar with 15dp side margins; the profile block
                // below it starts at 92dp.
                toolbarLp.setMargins(DensityUtil.INSTANCE.dp2px(this, 15), DensityUtil.INSTANCE.dp2px(this, 18) + DisplayUtil.INSTANCE.getStatusBarHeight(this), DensityUtil.INSTANCE.dp2px(this, 15), 0);
                toolbarLayout.setLayoutParams(toolbarLp);

                FrameLayout.LayoutParams userInfoLp = (FrameLayout.LayoutParams) userInfoLayout.getLayoutParams();
                userInfoLp.setMargins(DensityUtil.INSTANCE.dp2px(this, 15), DensityUtil.INSTANCE.dp2px(this, 92) + DisplayUtil.INSTANCE.getStatusBarHeight(this), DensityUtil.INSTANCE.dp2px(this, 15), 0);
                userInfoLayout.setLayoutParams(userInfoLp);
            }
        }

        // 状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isImmersive) {
            // From Marshmallow on, with isImmersive set, this replaces the flags set above with
            // fullscreen layout plus dark status-bar text; initData passes false, so this branch
            // does not run there.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * EventBus接收的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(DeleteEvent deleteEvent) {
        // Runs on the main thread; the event's index is sent to the server as the image id and is
        // followed by a reload.
        deleteImage(deleteEvent.getIndex());
    }
}
