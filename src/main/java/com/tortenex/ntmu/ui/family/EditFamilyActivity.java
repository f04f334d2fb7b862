/*
 * Screen for editing a family's name, icon and notice. start() packs the current values into
 * intent extras, and initData() reads them back into the fields and pre-fills the views. Picking
 * an icon goes through TokePhotoUtils. The chosen image is returned in onActivityResult, uploaded,
 * and its remote URL replaces familyIcon. save() sends the edited name and notice together with
 * familyIcon, whether that is the original icon or the uploaded one, and closes the screen once
 * the request succeeds.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.OSSPutFileUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.util.TokePhotoUtils;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.net.NetService;

import org.jetbrains.annotations.NotNull;

/**
 * Edit form for one family's name, icon and notice, sent to the server through
 * NetService.editFamily.
 */
public class EditFamilyActivity extends BaseActivity {
    public static final String EXTRA_FAMILY_ID = "FAMILY_ID";
    public static final String EXTRA_FAMILY_NAME = "FAMILY_NAME";
    public static final String EXTRA_FAMILY_ICON = "FAMILY_ICON";
    public static final String EXTRA_FAMILY_NOTE = "FAMILY_NOTE";
    /**
     * Holds the values passed in by start(); familyIcon is later overwritten by a successful
     * upload, so save() sends the newest icon.
     */
    private String familyId = "";
    private String familyName = "";
    private String familyIcon = "";
    private String familyNote = "";
    private TextView saveView;
    private RelativeLayout rlEditIcon;
    private TextView noticeLimitView;
    private EditText noticeEdit;
    private EditText nameEdit;
    private ImageView iconView;

    /**
     * Every extra is read back under the same key in initData(), so the keys here and there must
     * stay in step.
     */
    public static void start(Context context, String id, String name, String icon, String note) {
        Intent intent = new Intent(context, EditFamilyActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, id);
        intent.putExtra(EXTRA_FAMILY_NAME, name);
        intent.putExtra(EXTRA_FAMILY_ICON, icon);
        intent.putExtra(EXTRA_FAMILY_NOTE, note);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_family;
    }

    @Override
    public void initData() {
        // These reads replace the empty-string defaults; an extra that was never put yields null.
        familyId = getIntent().getStringExtra(EXTRA_FAMILY_ID);
        familyName = getIntent().getStringExtra(EXTRA_FAMILY_NAME);
        familyIcon = getIntent().getStringExtra(EXTRA_FAMILY_ICON);
        familyNote = getIntent().getStringExtra(EXTRA_FAMILY_NOTE);
        // photoUtils must be assigned before the icon click listener can run, since that listener
        // calls pickImage on it.
        photoUtils = TokePhotoUtils.getInstance();
        rlEditIcon = findViewById(R.id.rl_edit_icon);
        iconView = findViewById(R.id.iv_icon);
        noticeLimitView = findViewById(R.id.chat_notice_limit);
        noticeEdit = findViewById(R.id.chat_notice_et);
        nameEdit = findViewById(R.id.et_family_name);
        saveView = findViewById(R.id.tv_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        rlEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoUtils.pickImage(EditFamilyActivity.this);
            }
        });
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
             // Shows the notice length against 200 after every edit, for example 35 characters
             // gives "35/200"; it only displays the count and does not cut the text.
             noticeLimitView.setText(s.toString().length() + "/" + 200);
            }
        });


        // The pre-fill runs after the watcher is attached, so the setText on the notice also sets
        // the counter for the initial note.
        ImgUtil.INSTANCE.loadCircle(this, familyIcon, iconView, R.drawable.common_avter_placeholder);
        noticeEdit.setText(familyNote);
        nameEdit.setText(familyName);
        // Puts the cursor at the end of the pre-filled name.
        nameEdit.setSelection(familyName.length());


    }

    /**
     * Declared here but set in initData(); used by the icon row's click listener.
     */
    private TokePhotoUtils photoUtils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and only results with request code 201 start an upload,
        // using the local path in the "picture.result" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {
                uploadIcon(data.getStringExtra("picture.result"));
            }
        }
    }

    private void uploadIcon(String picLocalPath) {
        // The leading empty strings force string concatenation: user id 42 at 1000 ms gives
        // "421000.jpg", so each upload by a user gets a time-based name.
        final String picName = "" + DataHelper.INSTANCE.getUserId() + "" + System.currentTimeMillis() + ".jpg";
        final OSSPutFileUtil ossUtil = new OSSPutFileUtil(picName, picLocalPath, 1);
        ossUtil.uploadFile(this, new OSSPutFileUtil.OSSCallBack() {
            @Override
            public void onSuccess() {
                // The icon shown and the icon saved both come from the uploaded URL; if the upload
                // fails, familyIcon keeps its previous value.
                familyIcon = ossUtil.getUrl();
                ImgUtil.INSTANCE.loadCircle(EditFamilyActivity.this, familyIcon, iconView, R.drawable.common_avter_placeholder);

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void save() {
        // This local hides the familyName field, so the text currently in the input is what gets
        // sent.
        final String familyName = nameEdit.getText().toString();
        final String notice = noticeEdit.getText().toString();
        // TextUtils.isEmpty checks only for null or zero length, so a name or notice of spaces
        // passes; each empty check shows a toast and returns without sending.
        if (TextUtils.isEmpty(familyName)) {
            ToastUtil.INSTANCE.showShortToast(this, "家族名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(notice)) {
            ToastUtil.INSTANCE.showShortToast(this, "家族公告不能为空");
            return;
        }
        NetService.Companion.getInstance(this).editFamily(familyId, familyName, familyIcon, notice, new Callback<Object>() {
            @Override
            public void onSuccess(int nextPage, Object bean, int code) {
                ToastUtil.INSTANCE.showLongToast(EditFamilyActivity.this, "修改成功");
                // The screen closes only on success; on error the server's description is shown
                // and the form stays open with its input.
                finish();
            }

            @Override
            public void onError(@NotNull String desc, @NotNull Throwable e, int code) {
                ToastUtil.INSTANCE.showLongToast(EditFamilyActivity.this, desc);
            }

            @Override
            public boolean isAlive() {
                // Ties the callback's liveness answer to the activity's own running state.
                return EditFamilyActivity.this.isRunning();
            }
        });
    }
}
