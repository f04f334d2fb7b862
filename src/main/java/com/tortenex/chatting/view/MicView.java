/*
 * Shows eight seat slots, each with an avatar, nickname, lock icon, status label, speaking ripple
 * and two emoji overlays. All of them come from one inflated layout and are kept as parallel
 * eight-element arrays indexed by seat. setUsers stores the seat list, hides the second row when
 * exactly four seats are given, and passes each entry to updateMic, which is also the entry point
 * for later single-seat changes. Every seat index is a position in the users list, so setUsers
 * must come before updateMic, showEmoji or markMicNumber, whose bounds checks reject any position
 * past the current list size. A tap on a seat layout goes to the registered MicClickListener with
 * that seat's UserInfo and index.
 */
package com.tortenex.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.chatting.R;
import com.tortenex.chatting.bean.EmojiItemBean;
import com.tortenex.chatting.bean.UserInfo;
import com.tortenex.chatting.ui.callback.MicClickListener;
import com.tortenex.chatting.util.DiceUtil;
import com.tortenex.chatting.util.SpinUtil;
import com.tortenex.common.util.DensityUtil;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.view.WaveView;

import java.util.ArrayList;

public class MicView extends FrameLayout {
    private View rootView;
    private ImageView emojiIcon1, emojiIcon2, emojiIcon3, emojiIcon4, emojiIcon5, emojiIcon6, emojiIcon7, emojiIcon8;
    private ImageView bigEmojiIcon1, bigEmojiIcon2, bigEmojiIcon3, bigEmojiIcon4, bigEmojiIcon5, bigEmojiIcon6, bigEmojiIcon7, bigEmojiIcon8;
    /**
     * initViews fills each array in seat order, so index i in every array belongs to seat i+1 and
     * matches users.get(i).
     */
    private ImageView[] emojiIconViews;
    private ImageView[] bigEmojiIconViews;
    private TextView micStatus1, micStatus2, micStatus3, micStatus4, micStatus5, micStatus6, micStatus7, micStatus8;
    private TextView[] micStatusViews;
    private WaveView micWater1, micWater2, micWater3, micWater4, micWater5, micWater6, micWater7, micWater8;
    private WaveView[] micWaterViews;
    private ImageView micIcon1, micIcon2, micIcon3, micIcon4, micIcon5, micIcon6, micIcon7, micIcon8;
    private ImageView micLock1, micLock2, micLock3, micLock4, micLock5, micLock6, micLock7, micLock8;
    private ImageView[] micIconViews;
    private ImageView[] micLockViews;
    private TextView micText1, micText2, micText3, micText4, micText5, micText6, micText7, micText8;
    private TextView[] micTextViews;
    private View micLayout1, micLayout2, micLayout3, micLayout4, micLayout5, micLayout6, micLayout7, micLayout8;
    /**
     * micArea2Layout and lineView are the second row and its separator, which setUsers hides for a
     * four-seat list.
     */
    private View micArea1Layout, micArea2Layout, lineView;
    
    
    /**
     * Starts empty, so until setUsers is called every seat method returns early and taps do
     * nothing; setUsers then keeps the caller's list object itself, so updateMic's set calls write
     * into that list.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private Context context;
    
    public MicView(@NonNull Context context) {
        this(context, null);
    }
    
    public MicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    /**
     * Scans users in order and returns the avatar of the first seat whose id matches; with no
     * match, an empty list, or a match at index 8 or beyond, it returns micIcon1, so the result
     * alone cannot tell seat 1 from "not found". Example: ids [5, 0, 9] and userId 9 stop at i = 2
     * and give micIcon3.
     */
    public View findMicViewByUserId(int userId) {
        View targetView = micIcon1;
        for(int i = 0; i < users.size(); i++) {
            if(userId == users.get(i).getUser_id()) {
                Log.i("lzq", "所在位置：" + i);
                if(i == 0) targetView = micIcon1;
                else if(i == 1) targetView = micIcon2;
                else if(i == 2) targetView = micIcon3;
                else if(i == 3) targetView = micIcon4;
                else if(i == 4) targetView = micIcon5;
                else if(i == 5) targetView = micIcon6;
                else if(i == 6) targetView = micIcon7;
                else if(i == 7) targetView = micIcon8;
                break;
            }
        }
        return targetView;
    }
    
    private void initViews(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's own layout_* attributes are not applied;
        // setUsers later gives it FrameLayout params with a fixed height.
        rootView = LayoutInflater.from(context).inflate(R.layout.chatting_activity_chatting_mic_view, null);
    
        micIcon1 = rootView.findViewById(R.id.mic_1_icon);
        micIcon2 = rootView.findViewById(R.id.mic_2_icon);
        micIcon3 = rootView.findViewById(R.id.mic_3_icon);
        micIcon4 = rootView.findViewById(R.id.mic_4_icon);
        micIcon5 = rootView.findViewById(R.id.mic_5_icon);
        micIcon6 = rootView.findViewById(R.id.mic_6_icon);
        micIcon7 = rootView.findViewById(R.id.mic_7_icon);
        micIcon8 = rootView.findViewById(R.id.mic_8_icon);
        micIconViews = new ImageView[] {micIcon1, micIcon2, micIcon3, micIcon4, micIcon5, micIcon6, micIcon7, micIcon8};
        
        emojiIcon1 = rootView.findViewById(R.id.emoji_1_icon);
        emojiIcon2 = rootView.findViewById(R.id.emoji_2_icon);
        emojiIcon3 = rootView.findViewById(R.id.emoji_3_icon);
        emojiIcon4 = rootView.findViewById(R.id.emoji_4_icon);
        emojiIcon5 = rootView.findViewById(R.id.emoji_5_icon);
        emojiIcon6 = rootView.findViewById(R.id.emoji_6_icon);
        emojiIcon7 = rootView.findViewById(R.id.emoji_7_icon);
        emojiIcon8 = rootView.findViewById(R.id.emoji_8_icon);
        emojiIconViews = new ImageView[] {emojiIcon1, emojiIcon2, emojiIcon3, emojiIcon4, emojiIcon5, emojiIcon6, emojiIcon7, emojiIcon8};
    
        bigEmojiIcon1 = rootView.findViewById(R.id.big_emoji_1_icon);
        bigEmojiIcon2 = rootView.findViewById(R.id.big_emoji_2_icon);
        bigEmojiIcon3 = rootView.findViewById(R.id.big_emoji_3_icon);
        bigEmojiIcon4 = rootView.findViewById(R.id.big_emoji_4_icon);
        bigEmojiIcon5 = rootView.findViewById(R.id.big_emoji_5_icon);
        bigEmojiIcon6 = rootView.findViewById(R.id.big_emoji_6_icon);
        bigEmojiIcon7 = rootView.findViewById(R.id.big_emoji_7_icon);
        bigEmojiIcon8 = rootView.findViewById(R.id.big_emoji_8_icon);
        bigEmojiIconViews = new ImageView[] {bigEmojiIcon1, bigEmojiIcon2, bigEmojiIcon3, bigEmojiIcon4, bigEmojiIcon5, bigEmojiIcon6, bigEmojiIcon7, bigEmojiIcon8};
    
        micText1 = rootView.findViewById(R.id.mic_1_text);
        micText2 = rootView.findViewById(R.id.mic_2_text);
        micText3 = rootView.findViewById(R.id.mic_3_text);
        micText4 = rootView.findViewById(R.id.mic_4_text);
        micText5 = rootView.findViewById(R.id.mic_5_text);
        micText6 = rootView.findViewById(R.id.mic_6_text);
        micText7 = rootView.findViewById(R.id.mic_7_text);
        micText8 = rootView.findViewById(R.id.mic_8_text);
        micTextViews = new TextView[] {micText1, micText2, micText3, micText4, micText5, micText6, micText7, micText8};
        
        micLock1 = rootView.findViewById(R.id.mic_1_lock);
        micLock2 = rootView.findViewById(R.id.mic_2_lock);
        micLock3 = rootView.findViewById(R.id.mic_3_lock);
        micLock4 = rootView.findViewById(R.id.mic_4_lock);
        micLock5 = rootView.findViewById(R.id.mic_5_lock);
        micLock6 = rootView.findViewById(R.id.mic_6_lock);
        micLock7 = rootView.findViewById(R.id.mic_7_lock);
        micLock8 = rootView.findViewById(R.id.mic_8_lock);
        micLockViews = new ImageView[] {micLock1, micLock2, micLock3, micLock4, micLock5, micLock6, micLock7, micLock8};
    
        micWater1 = rootView.findViewById(R.id.mic_1_water);
        micWater2 = rootView.findViewById(R.id.mic_2_water);
        micWater3 = rootView.findViewById(R.id.mic_3_water);
        micWater4 = rootView.findViewById(R.id.mic_4_water);
        micWater5 = rootView.findViewById(R.id.mic_5_water);
        micWater6 = rootView.findViewById(R.id.mic_6_water);
        micWater7 = rootView.findViewById(R.id.mic_7_water);
        micWater8 = rootView.findViewById(R.id.mic_8_water);
        micWaterViews = new WaveView[] {micWater1, micWater2, micWater3, micWater4, micWater5, micWater6, micWater7, micWater8};
        
        // The ripple look is set only here; updateMic just shows, hides, starts or stops these
        // views.
        for(WaveView micWaterView: micWaterViews) {
            micWaterView.setDuration(1000L);
            micWaterView.setSpeed(300);
            micWaterView.setColor(Color.rgb(255, 236, 0));
            micWaterView.setStyle(Paint.Style.FILL);
            micWaterView.setInterpolator(new LinearOutSlowInInterpolator());
            micWaterView.setInitialRadius(3.0F);
        }
        
        
        micStatus1 = rootView.findViewById(R.id.mic_1_status);
        micStatus2 = rootView.findViewById(R.id.mic_2_status);
        micStatus3 = rootView.findViewById(R.id.mic_3_status);
        micStatus4 = rootView.findViewById(R.id.mic_4_status);
        micStatus5 = rootView.findViewById(R.id.mic_5_status);
        micStatus6 = rootView.findViewById(R.id.mic_6_status);
        micStatus7 = rootView.findViewById(R.id.mic_7_status);
        micStatus8 = rootView.findViewById(R.id.mic_8_status);
        micStatusViews = new TextView[] {micStatus1, micStatus2, micStatus3, micStatus4, micStatus5, micStatus6, micStatus7, micStatus8};
        
        micLayout1 = rootView.findViewById(R.id.mic_1_layout);
        micLayout2 = rootView.findViewById(R.id.mic_2_layout);
        micLayout3 = rootView.findViewById(R.id.mic_3_layout);
        micLayout4 = rootView.findViewById(R.id.mic_4_layout);
        micLayout5 = rootView.findViewById(R.id.mic_5_layout);
        micLayout6 = rootView.findViewById(R.id.mic_6_layout);
        micLayout7 = rootView.findViewById(R.id.mic_7_layout);
        micLayout8 = rootView.findViewById(R.id.mic_8_layout);
        
        micArea1Layout = rootView.findViewById(R.id.mic_area1_layout);
        micArea2Layout = rootView.findViewById(R.id.mic_area2_layout);
        lineView = rootView.findViewById(R.id.line);
        
        // Each seat listener first checks that the list is long enough to hold its seat, so
        // tapping an unfilled slot (seat 6 when only four seats are set) does nothing;
        // setMicClickListener must be called before a filled seat can be tapped.
        micLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 1)
                    micClickListener.onMicClick(v, users.get(0), 0);
            }
        });
    
        micLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 2)
                    micClickListener.onMicClick(v, users.get(1), 1);
            }
        });
    
        micLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 3)
                    micClickListener.onMicClick(v, users.get(2), 2);
            }
        });
    
        micLayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 4)
                    micClickListener.onMicClick(v, users.get(3), 3);
            }
        });
    
        micLayout5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 5)
                    micClickListener.onMicClick(v, users.get(4), 4);
            }
        });
    
        micLayout6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 6)
                    micClickListener.onMicClick(v, users.get(5), 5);
            }
        });
    
        micLayout7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 7)
                    micClickListener.onMicClick(v, users.get(6), 6);
            }
        });
    
        micLayout8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(users.size() >= 8)
                    micClickListener.onMicClick(v, users.get(7), 7);
            }
        });
    
        addView(rootView);
    }
    
    /**
     * Returns the live list, not a copy, so changes made through it also change the bounds checks
     * and what the seat listeners pass on.
     */
    public ArrayList<UserInfo> getUsers() {
        return users;
    }
    
    /**
     * Lays out the rows for the new seat count, then refreshes each seat from the list, which
     * becomes the shared seat state for every other method.
     */
    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
        
        // Exactly four seats gives one row at 90dp; any other size, including zero, shows both
        // rows and the line at 180dp (eight seats gives 180dp).
        if(users.size() == 4) {
            micArea2Layout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.INSTANCE.dp2px(getContext(), 90.0F)));
        } else {
            micArea2Layout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.INSTANCE.dp2px(getContext(), 180.0F)));
        }
        
        // Only seats below users.size() are refreshed; slots past the end keep whatever an
        // earlier, longer list left in them.
        for(int i = 0; i < users.size(); i++) {
            updateMic(i, users.get(i));
        }
        invalidate();
    }
    
    private MicClickListener micClickListener;
    
    public void setMicClickListener(MicClickListener micClickListener) {
        this.micClickListener = micClickListener;
    }
    
    /**
     * For every seat whose positive user id equals info's id, puts a fresh UserInfo in that seat
     * whose nickname is the 1-based seat number plus a fixed suffix, so a match at i = 2 gives a
     * label starting with "3". The loop does not stop at a match, so duplicate entries are all
     * replaced, and an info id of 0 or less never matches because of the positive-id guard.
     */
    public void markMicNumber(UserInfo info) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUser_id() > 0 && users.get(i).getUser_id() == info.getUser_id()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setNickname((i + 1) + "号麦");
                updateMic(i, userInfo);
            }
        }
    }
    
    /**
     * Ignores positions outside the seat list, and seats where either overlay is already visible,
     * so a new emoji never cuts into one still showing; this class never sets the overlays back to
     * hidden.
     */
    public void showEmoji(int position, EmojiItemBean itemBean) {
        if (position < 0 || position >= users.size()) return;
        if (emojiIconViews[position].getVisibility() == View.VISIBLE || bigEmojiIconViews[position].getVisibility() == View.VISIBLE)
            return;
        // Only group 1 with emoji id 1, 35 or 36 gets special handling: dice with the result, a
        // bitmap plus spin with the result, or a gif in the large overlay. Any other pair,
        // including every other group, plays its gif in the small overlay.
        if (itemBean.getEmoji_id() == 1 && itemBean.getEmoji_group_id() == 1) {
            emojiIconViews[position].setVisibility(View.VISIBLE);
            DiceUtil.INSTANCE.showDice(emojiIconViews[position], itemBean.getEmoji_result());
        } else if (itemBean.getEmoji_group_id() == 1 && itemBean.getEmoji_id() == 35) {
            emojiIconViews[position].setVisibility(View.VISIBLE);
            ImgUtil.INSTANCE.loadBitmap(context, itemBean.getEmoji_gif(), emojiIconViews[position]);
            SpinUtil.INSTANCE.showSpin(emojiIconViews[position], itemBean.getEmoji_result());
        } else if (itemBean.getEmoji_group_id() == 1 && itemBean.getEmoji_id() == 36) {
            bigEmojiIconViews[position].setVisibility(View.VISIBLE);
            ImgUtil.INSTANCE.loadGif(context, itemBean.getEmoji_gif(), bigEmojiIconViews[position], 1);
        } else {
            emojiIconViews[position].setVisibility(View.VISIBLE);
            ImgUtil.INSTANCE.loadGif(context, itemBean.getEmoji_gif(), emojiIconViews[position], 2);
        }
    }
    
    /**
     * Replaces the seat's entry in users, then redraws its nickname, status, ripple, lock and
     * avatar from info; positions outside the current list are ignored.
     */
    public void updateMic(int position, UserInfo info) {
        if(position < 0 || position >= users.size()) return;
        // This hides the ripple for a vacant or locked id, but the speaking check below runs later
        // and shows it again when mic_speaking is true.
        if(info.getUser_id() <= 0) {
            micWaterViews[position].setVisibility(View.GONE);
        }
        users.set(position, info);
        micTextViews[position].setText(info.getNickname());
        // The status label shows only for status 2; every other value hides it with GONE.
        if(info.getStatus() != 2) {
            micStatusViews[position].setVisibility(View.GONE);
        } else {
            micStatusViews[position].setVisibility(View.VISIBLE);
        }
        if(info.getMic_speaking()) {
            micWaterViews[position].setVisibility(View.VISIBLE);
            micWaterViews[position].start();
        } else {
            micWaterViews[position].stop();
        }
        // Id -1 shows the lock. Any other id hides it with INVISIBLE, which keeps its space in the
        // layout, unlike GONE.
        if(info.getUser_id() == -1) {
            micLockViews[position].setVisibility(View.VISIBLE);
        } else {
            micLockViews[position].setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty is true for both null and "", so either one loads the bundled default
        // drawable, passed as a resource Integer, instead of a face URL.
        if(TextUtils.isEmpty(info.getFace())) {
            ImgUtil.INSTANCE.loadCircle(context, Integer.valueOf(R.drawable.chatting_mic_default), micIconViews[position], R.drawable.common_default);
        } else {
            ImgUtil.INSTANCE.loadCircle(context, info.getFace(), micIconViews[position], R.drawable.common_default);
        }
    }
    
    /**
     * True at the first seat whose id is exactly 0. Locked seats (-1) and occupied seats do not
     * count, and an empty list gives false.
     */
    public boolean hasEmptyMic() {
        boolean has = false;
        for (UserInfo user: users) {
            if (user.getUser_id() == 0) {
                has = true;
                break;
            }
        }
        return has;
    }
}
