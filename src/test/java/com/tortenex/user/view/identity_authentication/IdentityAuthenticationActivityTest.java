/*
 * Walks an identity check from submission to approval. The form is filled with a name, an ID
 * number and bank-card details and then submitted. That must finish the form with RESULT_OK, start
 * ExamineActivity and leave the user's identify_status at 1. After the server approves the user, a
 * details screen opened afterwards must show the submitted values and only the bank-card section.
 */
package com.tortenex.user.view.identity_authentication;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityAuthenticationActivityTest {
    /**
     * One application context builds the intents of both activities.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSubmittedVerificationWaitsForReviewThenShowsItsDetails() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        IdentityAuthenticationActivity form = Robolectric.buildActivity(IdentityAuthenticationActivity.class,
                IdentityAuthenticationActivity.createIntent(context)).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id)).setText("11010519900307123X");
        // Chooses the bank-card mode, which the details screen later reports as 银行卡 with the
        // Alipay rows hidden.
        form.findViewById(R.id.rb_bank_card).performClick();
        ((EditText) form.findViewById(R.id.et_bank_card)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.et_opening_bank)).setText("工商银行");
        ((EditText) form.findViewById(R.id.et_bank_branch)).setText("西湖支行");
        form.findViewById(R.id.tv_authentication).performClick();

        TestServer.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The started intent is read only once the form is finishing, so the examine screen has
        // been started by then.
        assertEquals(ExamineActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, me.identify_status);

        // The details screen is built only after approval, so what it shows has to reflect the
        // approved record.
        TestServer.get().user.approveIdentity(me);
        AuthenticationDetailsActivity details = Robolectric.buildActivity(AuthenticationDetailsActivity.class,
                AuthenticationDetailsActivity.createIntent(context)).setup().get();
        View root = details.getWindow().getDecorView();
        awaitText(root, R.id.tv_name, "张三");
        assertEquals("11010519900307123X", text(root, R.id.tv_id));
        assertEquals("银行卡", text(root, R.id.tv_mode));
        assertEquals("6222020200112233445", text(root, R.id.tv_card_number));
        assertEquals("工商银行", text(root, R.id.tv_opening_bank));
        assertEquals(View.GONE, details.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bank_card).getVisibility());
    }
}
