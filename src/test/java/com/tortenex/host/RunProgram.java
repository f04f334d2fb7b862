/*
 * Brings up the whole app under Robolectric with native graphics and writes a screenshot of its
 * first screen. The API server is seeded with two rooms, each owned by a new account.
 * ChattingHost.serve is set up before the activity, so the service is there when the app binds to
 * it. MainActivity starts with extras read from system properties, with defaults. TestServer.await
 * then pumps the main looper until the login and the room list have arrived, and finally the decor
 * view is drawn into a bitmap and written as PNG.
 */
package com.tortenex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortenex.chatting.ChattingHost;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's run: does the host's part and no more. The stand-in server starts in-process with
 * two rooms; Android starts the Application; the host app opens MainActivity with the extras uid,
 * phone and nickname (-Drun.uid, -Drun.phone, -Drun.nickname); once it has logged in and listed the
 * rooms the screen is saved as a PNG (-Drun.screenshot, default ntmu.png). Not one of the tests:
 * surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunProgram {

    @Test
    public void run() throws Exception {
        // get() also points the app's network settings at this server, so it has to happen before
        // MainActivity is built.
        ApiServer server = TestServer.get();
        server.chatting.createRoom(server.users.add("13800000001", "password1", "小鱼"), "午后闲聊", "");
        server.chatting.createRoom(server.users.add("13800000002", "password1", "阿星"), "一起唱歌", "");

        // The platform's part: ChatService answers the app's bindService.
        ChattingHost.serve();

        // The host app's part.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uid", Integer.parseInt(System.getProperty("run.uid", "10001")))
                .putExtra("phone", System.getProperty("run.phone", "13900000000"))
                .putExtra("nickname", System.getProperty("run.nickname", "宿主用户"));
        // setup() takes the activity through create, start and resume, which is when its first
        // requests go out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        TextView earnings = activity.findViewById(R.id.earnings_tv);
        // A non-empty earnings text is the sign that the login answers have arrived. A view holder
        // at adapter position 2 of hot_rv means rows past the refresh header at 0 have been laid
        // out.
        TestServer.await(() -> earnings.length() > 0 && activity.findViewById(R.id.hot_rv) != null
                && ((XRecyclerView) activity.findViewById(R.id.hot_rv)).findViewHolderForAdapterPosition(2) != null);
        // One more pass runs whatever the last answers posted, so the drawing shows the final
        // state.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // At xhdpi, two px per dp, the 360 × 640 dp screen gives a 720 × 1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = System.getProperty("run.screenshot", "ntmu.png");
        // A relative path is resolved against the JVM's working directory. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + " written to " + file);
    }
}
