/*
 * Shows the app version and two contact numbers passed in through the launching intent. Each
 * number is followed by a colored "复制" label, and tapping it copies the bare number to the
 * clipboard and shows a toast. The agreement row opens AgreementActivity. Start it through
 * newIntent so both extras are set before initData reads them.
 */
package com.tortenex.user.view.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.util.AppUtils;
import com.tortenex.common.util.CopyUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;

public class AboutActivity extends BaseActivity {

    /**
     * Filled from the intent in initData and used both for the displayed text and for the copy
     * handler.
     */
    private String customServiceQq;

    private String familyEntryQq;

    /**
     * The extra keys written here must match the ones read in initData, or the fields come back
     * null.
     */
    public static Intent newIntent(Context context, String customServiceQq, String familyEntryQq) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("custom_service_qq", customServiceQq);
        intent.putExtra("family_entry_qq", familyEntryQq);
        return intent;
    }

    private TextView versionText, qqText, familyText;
    private RelativeLayout agreementLayout;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_about;
    }

    @Override
    public void initData() {

        versionText = findViewById(R.id.tv_version);
        agreementLayout = findViewById(R.id.rl_agreement);
        qqText = findViewById(R.id.tv_qq);
        familyText = findViewById(R.id.tv_family);
        // Both extras are required: their lengths are used below to place the color spans.
        customServiceQq = getIntent().getStringExtra("custom_service_qq");
        familyEntryQq = getIntent().getStringExtra("family_entry_qq");

        versionText.setText(AppUtils.INSTANCE.getVersionName());
        // Three spaces separate the number from the tap label so that only the label gets colored.
        String qqStr = customServiceQq + "   复制";
        String familyStr = familyEntryQq + "   复制";
        SpannableString qqSpannable = new SpannableString(qqStr);
        SpannableString familySpannable = new SpannableString(familyStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EA7C7C"));
        // The span runs from the end of the number to the end of the string. For "12345", qqStr is
        // 10 chars long and the range [5,10) covers just "   复制". EXCLUSIVE_INCLUSIVE keeps text
        // typed at the end inside the color.
        qqSpannable.setSpan(colorSpan,customServiceQq.length(),qqStr.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        familySpannable.setSpan(colorSpan,familyEntryQq.length(),familyStr.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        qqText.setText(qqSpannable);
        familyText.setText(familySpannable);

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AgreementActivity.newIntent(AboutActivity.this));
            }
        });
        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bare number held in the field, not the displayed text with its
                // suffix.
                CopyUtil.copyText(customServiceQq, AboutActivity.this);
                ToastUtil.INSTANCE.showLongToast(AboutActivity.this, "复制成功");
            }
        });
        familyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyUtil.copyText(familyEntryQq, AboutActivity.this);
                ToastUtil.INSTANCE.showLongToast(AboutActivity.this, "复制成功");
            }
        });
    }
}
