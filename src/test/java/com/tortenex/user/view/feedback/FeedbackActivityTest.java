/*
 * Submits feedback twice. A note of blanks must be refused with a toast and leave the screen open.
 * A real note with a contact number must finish the screen and reach the server exactly once,
 * under this user's id.
 */
package com.tortenex.user.view.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.stubs.server.UserEndpoints;
import com.tortenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void anEmptyNoteIsRefusedAndANoteIsSent() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                FeedbackActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("   ");
        // Three spaces count as empty, so the note is judged after trimming.
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("房间里的音乐很好听");
        ((EditText) feedback.findViewById(R.id.et_contact_way)).setText("13800001234");
        // The counter tracks only the note: its nine characters give 9/200, and the phone number
        // adds nothing.
        assertEquals("9/200", ((android.widget.TextView) feedback.findViewById(R.id.tv_content_number)).getText().toString());
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        TestServer.await(feedback::isFinishing);

        // Only this user's entries are counted, so feedback left by others on the same server does
        // not change the expected single entry.
        List<UserEndpoints.Feedback> mine = TestServer.get().user.feedbacks().stream()
                .filter(f -> f.user_id == me.id).collect(Collectors.toList());
        assertEquals(1, mine.size());
        assertEquals("房间里的音乐很好听", mine.get(0).note);
        assertEquals("13800001234", mine.get(0).mobile);
    }
}
