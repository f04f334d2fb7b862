package com.tortenex.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.tortenex.chatting.ui.NTMUSDK;

/**
 * The tests' host app main screen, in the place of ntmu's MainActivity (not in the build yet) and
 * doing its part: it shows a room list and, for an intent with show_chat=true, adds the room
 * screen above it through NTMUSDK.
 */
public class ChatHostActivity extends AppCompatActivity {

    public static final String ROUTE = "/chattingtest/main";
    public static final int CONTAINER = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTAINER);
        setContentView(content);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("show_chat", false)) {
            NTMUSDK.init(getApplication(), "", ROUTE).addChattingFragment(this, CONTAINER);
        }
    }
}
