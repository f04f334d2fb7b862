package com.tortenex.ntmu.ui.rank;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RoomRankActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RoomRankActivity substitute = (RoomRankActivity)target;
    substitute.roomId = substitute.getIntent().getStringExtra("room_id");
  }
}
