/*
 * Tests a user's homepage as seen by another user and by its owner. A visitor sees the profile,
 * the bottom bar and no upload button, and the follow button toggles the server's follow list both
 * ways. The owner goes through the upload chain by answering each startActivityForResult with a
 * made-up result. The owner then deletes the uploaded photo from the wall with a long press.
 */
package com.tortenex.user.view.user_homepage;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.tap;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.common.util.TokePhotoUtils;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserHomepageActivityTest {

    /** FileProvider keeps the roots of its first use, and each test has folders of its own. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        // The method runs both before and after each test. So this test's first use, and the next
        // test's, never find roots cached for another test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static UserHomepageActivity open(User user) {
        // The user's id goes into the intent as a string.
        Intent intent = UserHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), String.valueOf(user.id));
        return Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().get();
    }

    @Test
    public void showsAnotherUserAndFollowsThem() {
        User me = TestServer.newUser("me");
        User star = TestServer.newUser("小星");
        star.signature = "唱歌给你听";
        star.city = "杭州市-西湖区";
        TestServer.loginAs(me);

        UserHomepageActivity page = open(star);
        View root = page.getWindow().getDecorView();
        awaitText(root, R.id.tv_nickname, "小星");
        assertEquals("唱歌给你听", text(root, R.id.tv_autograph));
        // There are two spaces after each colon and three between fields. The new user has 0 fans,
        // and the city keeps its dash.
        assertEquals("ID:  " + star.good_number + "   粉丝:  0   杭州市-西湖区", text(root, R.id.tv_information));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        // The upload button is hidden on someone else's page, while the owner's page below shows
        // it.
        assertEquals(View.GONE, page.findViewById(R.id.iv_upload).getVisibility());
        assertEquals("关注", text(root, R.id.tv_follow));

        page.findViewById(R.id.rl_follow).performClick();
        awaitText(root, R.id.tv_follow, "已关注");
        assertTrue(me.follows.contains(star.id));

        // A second tap unfollows, and since star was the only follow, the list ends empty.
        page.findViewById(R.id.rl_follow).performClick();
        awaitText(root, R.id.tv_follow, "关注");
        assertTrue(me.follows.isEmpty());
    }

    @Test
    public void anUploadedPhotoAppearsOnTheWallAndDeleteRemovesIt() throws Exception {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        UserHomepageActivity page = open(me);
        View root = page.getWindow().getDecorView();
        awaitText(root, R.id.tv_nickname, "me");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_upload).getVisibility());

        // Upload: album (203) -> crop (204) -> OSS -> center1002/upload_image.
        page.findViewById(R.id.iv_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(203, pick.requestCode);
        String picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg").getPath();
        // The album's answer carries the picked path under the picture.result extra, and the crop
        // request has to follow from it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("picture.result", picked));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(204, crop.requestCode);
        // A few bytes go into the crop file before the crop result comes back, so there is a file
        // to upload when that result is handled.
        Files.write(TokePhotoUtils.getInstance().getCropFile().toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9});
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        RecyclerView photos = page.findViewById(R.id.rv_picture);
        TestServer.await(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(1, me.photos.size());
        // The stored photo path lies under img/homepage/.
        assertTrue(me.photos.get(0).contains("img/homepage/"));

        // Delete: long press, confirm, DeleteEvent -> center1002/delete_image.
        laidOut(photos).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(ShadowDialog.getLatestDialog(), "删除");
        TestServer.await(() -> photos.getAdapter().getItemCount() == 0);
        assertTrue(me.photos.isEmpty());
    }
}
