/*
 * Checks user search by nickname with paging. It makes 45 users who match and one who does not,
 * runs the first page from the search action, and has each onLoadMore fetch the next page until
 * all 45 are in.
 */
package com.tortenex.ntmu.ui.search;

import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.host.TestServer;
import com.tortenex.ntmu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsUsersByNicknameAndLoadsTheNextPageEachTime() {
        // 45 matches: pages of 20, 20 and 5.
        for (int i = 1; i <= 45; i++) TestServer.newUser(String.format("寻人%02d号", i));
        // A user whose nickname does not match the query stays out of the results.
        TestServer.newUser("路人");
        TestServer.loginAs(TestServer.newUser("me"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(com.tortenex.common.R.id.common_search_edit);
        box.setText("寻人");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView list = search.findViewById(R.id.rv_search);
        // search.items is read directly, so the pages are counted without laying rows out.
        TestServer.await(() -> search.items.size() == 20);
        // Row 0 of the list is its pull-to-refresh header.
        assertEquals("寻人01号", text(laidOut(list).findViewHolderForAdapterPosition(1).itemView, R.id.tv_nickname));

        // onLoadMore is called directly instead of scrolling to the end of the list.
        search.onLoadMore();
        TestServer.await(() -> search.items.size() == 40);
        assertEquals("寻人40号", search.items.get(39).getNickname());
        search.onLoadMore();
        TestServer.await(() -> search.items.size() == 45);
        assertEquals("寻人45号", search.items.get(44).getNickname());
    }
}
