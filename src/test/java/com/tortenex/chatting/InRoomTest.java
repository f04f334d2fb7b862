/*
 * Tests the jobs a user does inside a room, driven through the real ChattingFragment, its dialogs
 * and ChatService. setUp binds the service and makes host's room together with its IM group. Each
 * test then seats other members and sends their messages through ChattingHost and TIMStandIn, taps
 * views, and waits with frames until the screen or the server's room shows the result. Songs
 * supplies MediaStore rows for the music tests, and the private chat test drives
 * PrivateChatActivity on its own. tearDown destroys every screen and the service once outstanding
 * HTTP answers have landed.
 */
package com.tortenex.chatting;

import static com.tortenex.chatting.ChattingHost.dialog;
import static com.tortenex.chatting.ChattingHost.dialogWith;
import static com.tortenex.chatting.ChattingHost.frames;
import static com.tortenex.user.Screens.text;
import static com.tortenex.user.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMStandIn;
import com.tencent.TIMTextElem;
import com.tortenex.chatting.bean.MsgType;
import com.tortenex.chatting.ui.PrivateChatActivity;
import com.tortenex.chatting.ui.dialog.UserCardDialog;
import com.tortenex.chatting.ui.fragment.ChattingFragment;
import com.tortenex.chatting.util.MusicUtil;
import com.tortenex.host.TestServer;
import com.tortenex.ntmu.ui.rank.RoomRankActivity;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The jobs inside a room, with the app's user as its host or as a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InRoomTest {

    /**
     * These are fresh for each test. setUp gives two new server users and a password-less room
     * owned by host, and the bound service whose chat id and music state tests check.
     */
    private User host;
    private User guest;
    private ChattingEndpoints.Room room;
    private ChatService service;

    @Before
    public void setUp() {
        // bind runs before ChattingHost.room, which makes the room's IM group through the
        // initialised library.
        service = ChattingHost.bind();
        host = TestServer.newUser("房主");
        guest = TestServer.newUser("嘉宾");
        room = ChattingHost.room(host, "聊天室", "");
    }

    @After
    public void tearDown() {
        ChattingHost.tearDown();
    }

    /**
     * This waits for the latest dialog that has a tv_right button and taps it, which answers a
     * confirmation.
     */
    private static void confirm() {
        dialogWith(com.tortenex.common.R.id.tv_right).findViewById(com.tortenex.common.R.id.tv_right).performClick();
    }

    @Test
    public void aTextToAUserAndAnEmojiShowInTheList() {
        // The guest is seated before enter, so seat 1 is already filled when the screen loads.
        ChattingHost.seat(guest, room, 1);
        View screen = ChattingHost.enter(host, room).getView();
        ChattingHost.say(guest, room, MsgType.TEXT, "大家好");
        // texts gathers every msg_content_tv under word_list, so contains matches any row.
        frames(() -> texts(screen.findViewById(R.id.word_list), R.id.msg_content_tv).contains("大家好"));

        screen.findViewById(R.id.mic_1_layout).performClick();
        // at_user opens the input dialog with "@", the nickname and a space already typed, as the
        // next assertion shows.
        dialog(UserCardDialog.class).findViewById(R.id.at_user).performClick();
        Dialog input = dialogWith(R.id.send_btn);
        EditText word = input.findViewById(R.id.word_chat_btn);
        assertEquals("@嘉宾 ", word.getText().toString());
        word.append("你好");
        input.findViewById(R.id.send_btn).performClick();
        // The sent text is that prefix plus the appended words.
        frames(() -> texts(screen.findViewById(R.id.word_list), R.id.msg_content_tv).contains("@嘉宾 你好"));

        screen.findViewById(R.id.emoji_btn).performClick();
        ViewGroup emoji = dialogWith(R.id.emoji_rv).findViewById(R.id.emoji_rv);
        // Three emoji are expected before the first one is tapped.
        frames(() -> emoji.getChildCount() == 3);
        emoji.getChildAt(0).performClick();                           // the dice
        // The emoji row is matched by the sender's nickname, because it has no text content. The
        // host seat then shows it.
        frames(() -> texts(screen.findViewById(R.id.word_list), R.id.nick_tv).contains("房主"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.host_emoji_iv).getVisibility());
    }

    @Test
    public void aGiftSentShowsItsMessageAndBannerAndLowersTheBalance() {
        // With 10 diamonds, one of the first gift leaves 9, so that gift costs 1.
        guest.diamonds = 10;
        View screen = ChattingHost.enter(guest, room).getView();
        screen.findViewById(R.id.send_gift_btn).performClick();
        View panel = dialogWith(com.tortenex.gift.R.id.tv_send).findViewById(R.id.gift_layout);
        // The send waits until the balance shows 10 and eight gifts are bound.
        frames(() -> "10".equals(text(panel, com.tortenex.gift.R.id.tv_money))
                && ((ViewGroup) panel.findViewById(com.tortenex.gift.R.id.gift_rv)).getChildCount() == 8);
        panel.findViewById(com.tortenex.gift.R.id.tv_send).performClick();        // the first gift to the host

        frames(() -> texts(screen.findViewById(R.id.word_list), R.id.to_username_tv).contains("房主"));
        // There is exactly one gift row, from the guest, with a count of one.
        assertEquals(List.of("嘉宾"), texts(screen.findViewById(R.id.word_list), R.id.from_username_tv));
        assertEquals(List.of("*1"), texts(screen.findViewById(R.id.word_list), R.id.gift_num_tv));
        assertEquals(9, guest.diamonds);
        // The banner sits outside the fragment's view, so it is looked up from the window's root
        // view.
        ViewGroup banners = screen.getRootView().findViewById(com.tortenex.gift.R.id.ly_send_gift);
        frames(() -> banners.findViewById(com.tortenex.gift.R.id.tv_num) != null);
        assertEquals("x1", text(banners, com.tortenex.gift.R.id.tv_num));
        // The contribution shown rises by the gift's price of 1.
        frames(() -> "贡献值:1".equals(text(screen, R.id.chat_popularity_tv)));

        screen.findViewById(R.id.chat_popularity_layout).performClick();        // the room rank
        ShadowActivity host = shadowOf((Activity) screen.getContext());
        // peek only waits for the start, leaving the Intent for getNextStartedActivity.
        frames(() -> host.peekNextStartedActivity() != null);
        Intent rank = host.getNextStartedActivity();
        assertEquals(RoomRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(room.id, rank.getStringExtra("room_id"));
    }

    @Test
    public void theHostAgreesToAMicApplicationAndTheUserSitsOnASeat() {
        View screen = ChattingHost.enter(host, room).getView();
        // The guest joins the group unseated, after the host's screen is already up.
        ChattingHost.seat(guest, room, 0);
        room.applicants.add(guest.id);                                          // as chat/chat_apply does
        ChattingHost.say(guest, room, MsgType.APPLY_MIC, "申请上麦");
        // The notice appears once the APPLY_MIC message reaches the host.
        frames(() -> screen.findViewById(R.id.apply_notice).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.apply_list_btn).performClick();
        ViewGroup applicants = dialogWith(R.id.apply_rv).findViewById(R.id.apply_rv);
        frames(() -> applicants.getChildCount() == 1);
        assertEquals("嘉宾", text(applicants, R.id.user_nick));
        // Agreeing puts the guest on seat 1, empties the applicants and hides the notice, as
        // checked below.
        applicants.getChildAt(0).findViewById(R.id.agree_btn).performClick();

        frames(() -> "嘉宾".equals(text(screen, R.id.mic_1_text)));
        assertEquals(guest.id, room.seats[0]);
        assertTrue(room.applicants.isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.apply_notice).getVisibility());
    }

    @Test
    public void answersToSeveralApplicationsTakeOffTheirOwnRows() throws InterruptedException {
        View screen = ChattingHost.enter(host, room).getView();
        for (User user : new User[]{guest, TestServer.newUser("乙"), TestServer.newUser("丙")}) {
            ChattingHost.seat(user, room, 0);
            // The applicants are added on the server only, with no message sent, so the list
            // dialog has to load all three from the server.
            room.applicants.add(user.id);
        }
        screen.findViewById(R.id.apply_list_btn).performClick();
        RecyclerView applicants = dialogWith(R.id.apply_rv).findViewById(R.id.apply_rv);
        frames(() -> applicants.getChildCount() == 3);
        applicants.getChildAt(0).findViewById(R.id.agree_btn).performClick();   // each before the last answer is shown
        // answered waits for each answer without idling the main looper. The rows are still at
        // their old positions when the next one is tapped, because no earlier answer has removed
        // its row yet.
        ChattingHost.answered();
        applicants.getChildAt(1).findViewById(R.id.deny_btn).performClick();
        ChattingHost.answered();
        applicants.getChildAt(2).findViewById(R.id.agree_btn).performClick();

        // Only now do the three answers land, and each must remove its own row so that none is
        // left.
        ChattingHost.settle();
        assertTrue(room.applicants.isEmpty());
        assertEquals(0, applicants.getAdapter().getItemCount());
    }

    @Test
    public void lockBanAndKickChangeTheSeatsAndTheMembers() {
        ChattingHost.seat(guest, room, 1);
        View screen = ChattingHost.enter(host, room).getView();
        // The two online are the host and the seated guest.
        assertEquals("在线：2", text(screen, R.id.chat_online_num));

        // An empty seat asks the host to confirm, and confirming locks it on the server.
        screen.findViewById(R.id.mic_2_layout).performClick();
        confirm();
        frames(() -> screen.findViewById(R.id.mic_2_lock).getVisibility() == View.VISIBLE);
        assertEquals(ChattingEndpoints.LOCKED, room.seats[1]);

        screen.findViewById(R.id.mic_1_layout).performClick();
        // The ban adds the guest to micBanned, and seat 1 then shows its status mark.
        dialog(UserCardDialog.class).findViewById(R.id.ban_user_mic).performClick();
        frames(() -> screen.findViewById(R.id.mic_1_status).getVisibility() == View.VISIBLE);
        assertTrue(room.micBanned.contains(guest.id));

        screen.findViewById(R.id.mic_1_layout).performClick();
        // A kick needs confirming. Seat 1 then returns to its default label, the count drops to 1,
        // and the server empties seats[0].
        dialog(UserCardDialog.class).findViewById(R.id.kick_out).performClick();
        confirm();
        frames(() -> "1号麦".equals(text(screen, R.id.mic_1_text)));
        assertEquals("在线：1", text(screen, R.id.chat_online_num));
        assertFalse(room.members.contains(guest.id));
        assertEquals(ChattingEndpoints.EMPTY, room.seats[0]);
    }

    @Test
    public void theUserCardFollowsTheUserAndOpensTheHomepage() {
        // The guest taps the host's icon, so the card is the host's.
        ChattingFragment fragment = ChattingHost.enter(guest, room);
        fragment.getView().findViewById(R.id.host_icon_iv).performClick();
        UserCardDialog card = dialog(UserCardDialog.class);
        assertEquals("房主", text(card.getWindow().getDecorView(), R.id.user_nick));
        card.findViewById(R.id.follow_someone).performClick();

        // The button's text changes after the follow has been recorded in guest.follows.
        frames(() -> "已关注".equals(text(card.getWindow().getDecorView(), R.id.follow_someone)));
        assertTrue(guest.follows.contains(host.id));
        card.findViewById(R.id.visit_homepage).performClick();
        // The homepage Intent carries host's id, as a String, under user_id.
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(host.id), page.getStringExtra("user_id"));
    }

    @Test
    public void afterALostConnectionTheUserIsBackInTheRoom() {
        ChattingHost.seat(guest, room, 0);
        ChattingFragment fragment = ChattingHost.enter(guest, room);
        String group = "xxh_" + room.id;
        // Once the connection is lost, the guest is out of the group.
        TIMStandIn.loseConnection();
        assertFalse(TIMStandIn.inGroup(String.valueOf(guest.id), group));

        TIMStandIn.restoreConnection();
        // The guest rejoins the group without any tap. The host's message then proves that
        // messages reach the screen, and the checks below show that the room was never left.
        frames(() -> TIMStandIn.inGroup(String.valueOf(guest.id), group));
        ChattingHost.say(host, room, MsgType.TEXT, "欢迎回来");
        frames(() -> texts(fragment.getView().findViewById(R.id.word_list), R.id.msg_content_tv).contains("欢迎回来"));
        assertEquals(room.id, service.getChatId());
        assertTrue(room.members.contains(guest.id));
        assertFalse(fragment.isHidden());
    }

    @Test
    public void aRefusedReconnectLeavesTheRoomAndTheNextTapJoinsAgain() {
        ChattingFragment fragment = ChattingHost.enter(guest, room);
        TIMStandIn.loseConnection();
        room.members.remove(guest.id);                                  // the server dropped the user meanwhile
        TIMStandIn.restoreConnection();
        // A refused rejoin hides the room screen, shows a toast, and empties the service's chat
        // id.
        frames(fragment::isHidden);
        assertEquals("你已不在该房间", ShadowToast.getTextOfLatestToast());
        assertEquals("", service.getChatId());

        // A new join from the same activity puts the guest back in the group and among the
        // members.
        ChattingHost.join(fragment.getActivity(), room);
        frames(() -> TIMStandIn.inGroup(String.valueOf(guest.id), "xxh_" + room.id));
        assertTrue(room.members.contains(guest.id));
    }
    /** The device's MediaStore: one song, or none while empty. */
    public static class Songs extends ContentProvider {
        /**
         * While true, every audio query returns a cursor with no rows.
         */
        boolean empty;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the external audio URI gets a cursor.
            if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) return null;      // no album art
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor takes the caller's projection as its columns, so these five values fill
            // the five columns the query names, in order. Id 7 is the song that
            // songsAddedAfterAnEmptyScanShowOnARefresh deletes.
            if (!empty) cursor.addRow(new Object[]{7, "晴天", "歌手", "专辑", 3});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This returns the resource id the view's background was made from, which tells the play icon
     * from the pause icon.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void musicPlaysAndPausesOnceStorageIsAllowed() {
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        // Every source reports 180000 ms long with no preparation delay, so playback starts
        // without a wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // With RECORD_AUDIO granted, storage is the only permission left to request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);   // allowed before
        ChattingFragment fragment = ChattingHost.enter(host, room);
        fragment.getView().findViewById(R.id.music_btn).performClick();
        // Robolectric only records permission requests, so the test grants the request and then
        // delivers the result itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(fragment.getActivity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        fragment.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog music = dialogWith(R.id.music_list);
        ViewGroup songs = music.findViewById(R.id.music_list);
        frames(() -> songs.getChildCount() == 1);
        assertEquals("晴天", text(songs, R.id.music_title));
        // Tapping the row starts playback at once, and play_btn switches to the pause icon.
        songs.getChildAt(0).findViewById(R.id.item_content).performClick();
        assertTrue(service.isMusicPlaying());
        assertEquals(R.drawable.chatting_music_pause, background(music.findViewById(R.id.play_btn)));

        music.findViewById(R.id.play_btn).performClick();
        assertFalse(service.isMusicPlaying());
        assertEquals(R.drawable.chatting_music_play, background(music.findViewById(R.id.play_btn)));
    }

    @Test
    public void songsAddedAfterAnEmptyScanShowOnARefresh() {
        Songs songs = Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        songs.empty = true;
        // Id 7 matches the one row Songs can return.
        MusicUtil.INSTANCE.delete(7);                                   // no scan this session has found it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChattingHost.enter(host, room).getView().findViewById(R.id.music_btn).performClick();
        Dialog music = dialogWith(R.id.music_list);
        frames(() -> music.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        songs.empty = false;
        // A refresh queries the provider again, which now returns the song.
        music.findViewById(R.id.refresh_btn).performClick();
        frames(() -> music.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, music.findViewById(R.id.music_list).getVisibility());
    }

    @Test
    public void aPrivateMessageIsSentAndTheAnswersShown() {
        TestServer.loginAs(guest);
        // The private chat is opened through ARouter's path with the host's id and nickname,
        // logged in as the guest.
        ARouter.getInstance().build("/chatting/privatechat").withString("CHAT_ID", String.valueOf(host.id))
                .withString("FROM_USER_NICKNAME", "房主").withString("FROM_USER_AVTER", "")
                .navigation(RuntimeEnvironment.getApplication());
        // One poll runs the looper long enough for the navigation to request its activity.
        frames(() -> true);
        // Robolectric records the start request instead of starting the activity, so it is built
        // from the captured Intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PrivateChatActivity> controller = Robolectric.buildActivity(PrivateChatActivity.class, opened).setup();
        Activity chat = controller.get();
        assertEquals("房主", text(chat.getWindow().getDecorView(), R.id.main_tv));
        ((EditText) chat.findViewById(R.id.msg_et)).setText("在吗");
        chat.findViewById(R.id.send_btn).performClick();
        TIMMessage answer = new TIMMessage();
        TIMTextElem word = new TIMTextElem();
        word.setText("在的");
        answer.addElement(word);
        TIMImageElem picture = new TIMImageElem();
        picture.setPath("/sdcard/DCIM/a.jpg");
        answer.addElement(picture);
        // The answer reaches the guest as host's C2C message carrying one text element and one
        // image element.
        TIMStandIn.send(String.valueOf(host.id), TIMConversationType.C2C, String.valueOf(guest.id), answer);

        ViewGroup list = chat.findViewById(R.id.chat_rv);
        // The three rows are the guest's own message and one row for each element of the answer.
        frames(() -> list.getChildCount() == 3);
        assertEquals("在吗", text(list.getChildAt(0), R.id.tv_me));
        assertEquals("在的", text(list.getChildAt(1), R.id.tv_other));
        assertTrue(list.getChildAt(2).findViewById(R.id.tv_other) instanceof ImageView);     // the picture
        // This activity is not in ChattingHost's started list, so it is destroyed here.
        controller.pause().stop().destroy();
    }
}
