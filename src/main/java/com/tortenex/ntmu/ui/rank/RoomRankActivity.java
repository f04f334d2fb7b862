/*
 * Hosts a room ranking list. It reads the room id from the launching intent and adds a
 * RankListFragment, built for the room type and that id, into the fl container.
 */
package com.tortenex.ntmu.ui.rank;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.ui.main.fragment.RankListFragment;

@Route(path = "/app/roomrank")
public class RoomRankActivity extends BaseActivity {
    @Autowired(name = "room_id")
    public String roomId;

    public static final String ROOM_ID_KEY = "room_id";

    @Override
    public int getLayoutId() {
        return R.layout.rank_activity_room;
    }

    @Override
    public void initData() {
        // Overwrites the injected field with the intent extra stored under the same key.
        roomId = getIntent().getStringExtra(ROOM_ID_KEY);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl, RankListFragment.newRoomInstance(RankListFragment.TYPE_ROOM, roomId))
                .commit();
    }
}
