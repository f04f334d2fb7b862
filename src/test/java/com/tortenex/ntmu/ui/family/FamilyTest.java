/*
 * Drives the family screens end to end against the test server. In the first test a leader creates
 * a family, another user finds it by search and applies, the leader approves from the center's
 * application list, and the member then shows in the center. The second test edits the family's
 * name and notice and checks both the server record and the reloaded center. Every step acts
 * through the real activities and then waits on the screen or on the server's records, since
 * replies arrive asynchronously. TestServer.loginAs runs before each screen opens, so each screen
 * acts as the user logged in just before it.
 */
package com.tortenex.ntmu.ui.family;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.opened;
import static com.tortenex.user.Screens.text;
import static com.tortenex.user.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tortenex.host.TestServer;
import com.tortenex.ntmu.R;
import com.tortenex.stubs.server.NtmuEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /** owner makes a family named name on the family list, as MineFragment opens it. */
    private static String create(User owner, String name) {
        TestServer.loginAs(owner);
        Intent intent = new Intent().putExtra(FamilyListActivity.EXTRA_CAN_CREATE, true);
        FamilyListActivity list = Robolectric.buildActivity(FamilyListActivity.class, intent).setup().get();
        list.findViewById(R.id.tv_create).performClick();
        type(list, R.id.et_create_name, name);
        // The contact field gets "wx" plus the owner's id, so each owner's value differs; for
        // example, id 12 gives wx12.
        type(list, R.id.et_create_wechat, "wx" + owner.id);
        type(list, R.id.et_create_num, "20");
        list.findViewById(R.id.tv_create_submit).performClick();
        // The list finishes once the server has accepted the family, so waiting on isFinishing
        // completes the creation before the caller goes on.
        TestServer.await(list::isFinishing);
        // The server sets family_id on the owner's User object when the family is made, and the
        // center and the server lookups take that id.
        return owner.family_id;
    }

    /**
     * Opens the family center for familyId as whoever is logged in when it is called.
     */
    private static ActivityController<FamilyCenterActivity> center(String familyId) {
        Intent intent = new Intent().putExtra(FamilyCenterActivity.EXTRA_FAMILY_ID, familyId);
        return Robolectric.buildActivity(FamilyCenterActivity.class, intent).setup();
    }

    @Test
    public void aUserAppliesTheLeaderAgreesAndTheMemberShowsInTheCenter() {
        User owner = TestServer.newUser("星光族长");
        User fan = TestServer.newUser("星光粉丝");
        String id = create(owner, "星光家族");
        assertEquals("星光家族", owner.family_name);

        TestServer.loginAs(fan);
        FamilyListActivity list = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        EditText search = list.findViewById(com.tortenex.common.R.id.common_search_edit);
        search.setText("星光");
        // The search runs on the editor's search action, not on each change of text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView families = list.findViewById(R.id.rv_family);
        // The query matches only the family made above, so the list holds exactly one row.
        TestServer.await(() -> families.getAdapter().getItemCount() == 1);
        // laidOut lays the list out so that the view holder for position 0 exists.
        View row = laidOut(families).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星光家族", text(row, R.id.tv_name));
        row.findViewById(R.id.tv_join).performClick();
        NtmuEndpoints.Family family = TestServer.get().ntmu.family(id);
        // The application reaches the server's family record, keyed by the fan's id, before the
        // owner looks at it.
        TestServer.await(() -> family.applications.containsKey(fan.id));

        TestServer.loginAs(owner);
        ActivityController<FamilyCenterActivity> center = center(id);
        View root = center.get().getWindow().getDecorView();
        // Before approval the count still shows one member.
        awaitText(root, R.id.tv_member_count, "成员 1");
        center.get().findViewById(R.id.tv_apply).performClick();
        ApplyListActivity apply = opened(center.get(), ApplyListActivity.class);
        RecyclerView applications = apply.findViewById(R.id.rv_apply_list);
        TestServer.await(() -> applications.getAdapter().getItemCount() == 1);
        View application = laidOut(applications).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星光粉丝", text(application, R.id.user_nick));
        application.findViewById(R.id.tv_agree).performClick();
        // An agreed application leaves the list, and the server sets the fan's family_id.
        TestServer.await(() -> applications.getAdapter().getItemCount() == 0);
        assertEquals(id, fan.family_id);

        // Back in the center: the new member in the strip and in the member list.
        center.pause().resume();
        awaitText(root, R.id.tv_member_count, "成员 2");
        RecyclerView members = laidOut(root.findViewById(R.id.rv_family));
        TestServer.await(() -> members.getAdapter().getItemCount() == 2);
        // The fan is the second row, at position 1, with the member title in tv_value.
        View member = laidOut(members).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("星光粉丝", text(member, R.id.tv_name));
        assertEquals("成员", text(member, R.id.tv_value));
        // rv_members, the strip, holds the same two entries as the member list.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_members)).getAdapter().getItemCount());
    }

    @Test
    public void theLeaderEditsTheFamilyAndItSaves() {
        User owner = TestServer.newUser("月光族长");
        String id = create(owner, "月光家族");
        ActivityController<FamilyCenterActivity> center = center(id);
        View root = center.get().getWindow().getDecorView();
        // Waits for the center to load the name before tv_edit is used.
        awaitText(root, R.id.tv_family_name, "月光家族");

        center.get().findViewById(R.id.tv_edit).performClick();
        EditFamilyActivity edit = opened(center.get(), EditFamilyActivity.class);
        assertEquals("月光家族", text(edit.findViewById(android.R.id.content), R.id.et_family_name));
        type(edit, R.id.et_family_name, "新月家族");
        type(edit, R.id.chat_notice_et, "每晚八点开厅");
        // The counter shows the notice length over the limit: the six characters typed give 6/200.
        assertEquals("6/200", text(edit.findViewById(android.R.id.content), R.id.chat_notice_limit));
        edit.findViewById(R.id.tv_save).performClick();
        // The edit screen finishes after the save succeeds, and by then both the server's family
        // and the owner's family_name carry the new name.
        TestServer.await(edit::isFinishing);
        assertEquals("新月家族", TestServer.get().ntmu.family(id).name);
        assertEquals("新月家族", owner.family_name);

        // Resuming the center makes it load again, so the saved name and notice replace the old
        // ones.
        center.pause().resume();
        awaitText(root, R.id.tv_family_name, "新月家族");
        assertEquals("每晚八点开厅", text(root, R.id.tv_family_note));
    }
}
