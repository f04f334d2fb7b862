package com.tortenex.ntmu.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.chatting.core.ChattingLib;
import com.tortenex.chatting.ui.NTMUSDK;
import com.tortenex.chatting.ui.fragment.ChattingFragment;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.ui.main.fragment.HomeFragment;

import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The same route path is passed to NTMUSDK.init in onCreate and onNewIntent, so all must change together.
 */
@Route(path = "/xiaoxiehou/main/liveList")
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private ChattingFragment chattingFragment;

    public static final String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
    public final static int recordAudioRequestCode = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);
        ARouter.getInstance().inject(this);
        // Binds the room service and gives the rooms this route before the first room is tapped.
        NTMUSDK.init(getApplication(), "", "/xiaoxiehou/main/liveList");
        // This runs on every creation. When the microphone is already granted it shows nothing,
        // and HomeFragment is added whatever the outcome, once: a recreated screen gets it back
        // from its saved state.
        requestPermissionAudio();
        // A missing "uid" extra becomes 0. Missing "phone" or "nickname" extras arrive as "".
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.content, HomeFragment.newInstance(getIntent().getIntExtra("uid", 0),
                        Objects.toString(getIntent().getStringExtra("phone"), ""), Objects.toString(getIntent().getStringExtra("nickname"), ""))).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an intent with "show_chat" set to true adds the chat fragment, on top of
            // HomeFragment in the same container. Each such intent replaces the reference kept
            // here.
            if (intent.getBooleanExtra("show_chat", false)) {
                chattingFragment = NTMUSDK.init(getApplication(), "", "/xiaoxiehou/main/liveList").addChattingFragment(this, R.id.content);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("你拒绝了我们的权限申请，我们不能进行正常的操作，是否去设置权限？")
                    .build()
                    .show();
        }
    }

    /**
     * With this annotation, EasyPermissions calls the method again once request code 1002 is
     * granted.
     */
    @AfterPermissionGranted(recordAudioRequestCode)
    public void requestPermissionAudio() {
        if (!EasyPermissions.hasPermissions(this, recordAudioPermission)) {
            //没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(this, "需要获取录音权限", recordAudioRequestCode, recordAudioPermission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what drives onPermissionsGranted/Denied and the annotated
        // rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the chat fragment only while it is shown. Otherwise the activity finishes
        // without popping any fragments.
        if (chattingFragment != null && !chattingFragment.isHidden()) {
            chattingFragment.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat helper's foreground state ends together with this activity (once it is bound).
        if (ChattingLib.INSTANCE.isConnected()) ChattingLib.chatHelper.stopForeground(true);
    }
}
