/*
 * Runs gift effects for one activity at a time through a process-wide singleton. attach() puts an
 * inflated overlay over the activity's decor view and wires its SendGiftLayout so that any
 * full-screen .svga effects it asks for join a queue of URLs. showFlyGift() feeds the same queue,
 * or for other gifts flies a round image from one view to another. The queue drains one effect at
 * a time: playNext() takes the head, sets playing and posts it to a Handler, whose handleMessage
 * calls playSvga() on the singleton, and the SVGA callbacks clear playing and call playNext()
 * again. detach() removes the overlay and clears the queue and pending messages.
 */
package com.tortenex.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.common.core.CommonLib;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.gift.bean.GiftMsgBean;
import com.tortenex.gift.view.SendGiftLayout;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

public class GiftManager {

    /**
     * Set on the first getInstance(); MyHandler reaches playSvga through it.
     */
    private static GiftManager instance;
    private Activity activity;

    //礼物显示
    private SendGiftLayout sendGiftLayout;//动画礼物显示
    private SVGAImageView svgaView;//载特效礼物
    private LinearLayout contentLayout;
    private ImageView giftImage;
    private TextView nickNameText, numText, giftNameText;
    private ViewGroup decorView;
    private View sendGiftView;

    private Animation numAnimation;
    private static final int MSG_PLAY_GIFT = 0x1111;

    private MyHandler handler;
    private boolean playing = false;// 是否播放中
    /**
     * Holds .svga URLs waiting their turn; while playing is true, new ones only wait here.
     */
    BlockingQueue<String> queue = new LinkedBlockingQueue<>();// 入队列

    private SVGAParser svgaParser;//礼物效果解析器

    private GiftManager() {
        try {
            // Installs a 16 MiB (16 × 1024 × 1024 = 16,777,216 bytes) HTTP response cache in
            // cacheDir. cacheDir is already set, because field initializers run before the
            // constructor body. If install fails, the manager still works without that cache.
            HttpResponseCache.install(cacheDir, 1024 * 1024 * 16);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;

        // The Handler is built once, on the thread that first calls attach, and binds to that
        // thread's Looper, so playSvga runs there.
        if (handler == null) {
            handler = new MyHandler();
        }

        // The overlay is inflated and added only when decorView is null, that is on the first
        // attach or the first after detach(). Attaching another activity without detaching keeps
        // the earlier overlay and only swaps the activity used for images and views.
        if (decorView == null) {
            decorView = (FrameLayout) activity.getWindow().getDecorView();
            sendGiftView = LayoutInflater.from(activity).inflate(R.layout.gift_send_layout, null, false);
            sendGiftLayout = sendGiftView.findViewById(R.id.ly_send_gift);
            contentLayout = sendGiftView.findViewById(R.id.ll_content);
            numText = sendGiftView.findViewById(R.id.tv_num);//送出礼物数量
            nickNameText = sendGiftView.findViewById(R.id.tv_nick_name);//送出礼物人呢称
            giftNameText = sendGiftView.findViewById(R.id.tv_gift_name);//送出礼物名称
            giftImage = sendGiftView.findViewById(R.id.iv_gift);

            sendGiftLayout.setSvgaListener(new SendGiftLayout.OnSVGPlayListener() {
                @Override
                public void onPlaySvga(String giftUrl) {
                    // Effects asked for by the banner layout join the same queue as those from
                    // showFlyGift, and start at once only when nothing is playing.
                    queue.add(giftUrl);
                    if (!playing)
                        playNext();
                }

                @Override
                public void onPlayGift(GiftMsgBean gift) {
                }
            });

            svgaView = sendGiftView.findViewById(R.id.iv_svg);
            decorView.addView(sendGiftView);
        }

        // Drops effects left from an earlier screen, on every attach.
        queue.clear();

    }

    // The app's own cache folder, which other apps can neither read nor write.
    private String appCacheDir = CommonLib.appContext.getCacheDir().getAbsolutePath() + File.separator;
    private File cacheDir = new File(appCacheDir, "http");

    /**
     * Must follow attach(), since sendGiftLayout, contentLayout and handler are used without null
     * checks. Clearing playing together with the queue and the messages lets the next attach start
     * idle and empty.
     */
    public void detach() {
        playing = false;
        sendGiftLayout.release();
        contentLayout.setVisibility(View.GONE);

        if (decorView != null) {
            decorView.removeView(sendGiftView);
            decorView = null;
        }

        queue.clear();
        activity = null;

        handler.removeMessages(MSG_PLAY_GIFT);
        // Passing null drops every pending message and runnable, including any MSG_PLAY_GIFT not
        // yet handled.
        handler.removeCallbacksAndMessages(null);
    }

    //礼物飞窗效果
    public void showFlyGift(final String giftUrl, final String url, View startView, View endView) {

        // Does nothing before attach() or after detach().
        if (decorView == null) return;
        // A giftUrl ending in .svga goes to the full-screen effect queue. In that case url and both
        // views are ignored.
        if (giftUrl != null && giftUrl.endsWith(".svga")) {
            queue.add(giftUrl);
            if (!playing) playNext();
            return;
        }

        //开始位置
        int[] startLocation = new int[2];
        startView.getLocationOnScreen(startLocation);
        final int startX = startLocation[0];
        final int startY = startLocation[1];

        //结束位置
        int[] endLocation = new int[2];
        endView.getLocationOnScreen(endLocation);
        // The target is moved 30 pixels right and down: an end view at (500, 200) gives (530,
        // 230).
        final int endX = endLocation[0] + 30;
        final int endY = endLocation[1] + 30;

        //飞出动画类
        final ImageView imageView = new ImageView(activity);

        // 60 × 60 pixels at the decor view's top-left, so the screen coordinates above are used
        // directly as translations.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(60, 60);
        imageView.setLayoutParams(layoutParams);
        decorView.addView(imageView);
        ImgUtil.INSTANCE.loadCircle(activity, url, imageView, R.drawable.common_avter_placeholder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 2f);
            scaleXAnim.setDuration(1000);

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 2f);
            scaleYAnim.setDuration(1000);

            ObjectAnimator animToTop = ObjectAnimator.ofFloat(imageView, "TranslationY", startY, endY);
            animToTop.setDuration(1000);

            ObjectAnimator animToLeft = ObjectAnimator.ofFloat(imageView, "TranslationX", startX, endX);
            animToLeft.setDuration(1000);

            ObjectAnimator disapperAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.0f);
            disapperAnim.setDuration(2000);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay may have been detached while the animation ran.
                    if (decorView == null) return;
                    decorView.removeView(imageView);
                }
            });
            // play(scaleXAnim) anchors the builder, so animToTop, animToLeft and scaleYAnim all
            // run with it. The image doubles in size while it moves for 1000 ms, then fades over
            // 2000 ms, 3000 ms in all, and the end listener then removes it.
            set.play(scaleXAnim).with(animToTop).before(disapperAnim).with(animToLeft).with(scaleYAnim);
            set.start();
        }

    }

    public void enqueueGift(String giftUrl, String giftIcon, View startView, View endView,
                            int giftId, int giftNum, int userId, String nickname, String avter) {
        GiftMsgBean giftItem = new GiftMsgBean();
        giftItem.setGiftUrl(giftUrl);
        giftItem.setGiftIcon(giftIcon);
        giftItem.setStartView(startView);
        giftItem.setEndView(endView);
        // Each sender's gift has its own banner, which counts on by the number sent.
        giftItem.setGiftId(giftId);
        giftItem.setTheGiftSendSize(giftNum);
        giftItem.setUserId(userId);
        giftItem.setNickname(nickname);
        giftItem.setAvter(avter);
        // SendGiftLayout shows the banner and may call back onPlaySvga with an effect URL.
        sendGiftLayout.enqueueGift(giftItem);
    }

    private void playNext() {
        // An empty queue leaves playing as it is, so a finished effect with nothing behind it ends
        // with playing false.
        if (queue.peek() == null)
            return;
        Message msg = new Message();
        msg.what = MSG_PLAY_GIFT;
        msg.obj = queue.poll();
        // Set at once, so an effect arriving before this message is handled waits in the queue.
        playing = true;
        handler.sendMessage(msg);
    }

    /*
     * 播放特效
     * */
    private void playSvga(String giftUrl) {

        // A message handled after detach() plays nothing.
        if (activity == null)
            return;

        // playing is cleared only in onFinished(), when the count animation ends, or in detach.
        if (svgaParser == null)
            svgaParser = new SVGAParser(activity.getApplicationContext());

        // The callback is replaced for each effect. onFinished is what chains on to the next
        // queued URL.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                playing = false;
                playNext();
            }

            @Override
            public void onRepeat() {
                // Stops the animation when it reaches its first repeat, so the effect is shown
                // once.
                svgaView.stopAnimation();
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });

        try {
            // Parses the file from the URL; onComplete shows and starts it, and the callback set
            // above then continues the queue.
            svgaParser.parse(new URL(giftUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    // The next effect still plays.
                    playing = false;
                    playNext();
                }
            });
        } catch (MalformedURLException e) {
            // A URL string that cannot be parsed is handled like a failed parse: skip it and move
            // on.
            e.printStackTrace();
            playing = false;
            playNext();
        }
    }

    /**
     * Holds no manager of its own; it reaches the singleton through the static instance field.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_GIFT://播放礼物svga
                    instance.playSvga((String) msg.obj);
                    break;
            }
        }
    }

    //显示礼物信息、动画
    private void showGiftInfo(GiftMsgBean gift) {

        // Loaded once with the first activity and reused; the listener below is replaced on each
        // call.
        if (numAnimation == null)
            numAnimation = AnimationUtils.loadAnimation(activity, R.anim.gift_send_num_gift);

        ImgUtil.INSTANCE.loadCircle(activity, gift.getGiftIcon(), giftImage, R.drawable.common_avter_placeholder);

        nickNameText.setText(gift.getNickname());
        giftNameText.setText(gift.getGiftname());
        // A send size of 5 shows "×5".
        numText.setText("×" + gift.getTheGiftSendSize());

        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setAnimation(numAnimation);
        numAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the same flag that gates the SVGA queue, and hides the banner once its
                // animation ends.
                playing = false;
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        numAnimation.start();
    }
}
