package com.tortenex.common.core.msg;

import android.util.Log;

import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.bean.event.ConversationBean;
import com.tortenex.common.util.LoginHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public enum MsgManager {
    INSTANCE;

    private HashSet<MsgListener> listeners = new HashSet<>();

    public void addListener(MsgListener msgListener) {
        listeners.add(msgListener);
    }

    public void removeListener(MsgListener msgListener) {
        listeners.remove(msgListener);
    }

    MsgManager() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage timMessage : msgs) {
                    // Group texts and C2C messages reach the listeners that handle their
                    // conversation's id; C2C messages are posted on EventBus once each.
                    boolean group = timMessage.getConversation().getType() == TIMConversationType.Group;
                    if (group || timMessage.getConversation().getType() == TIMConversationType.C2C) {
                        for (int i = 0; i < timMessage.getElementCount(); ++i) {
                            TIMElem elem = timMessage.getElement(i);
                            TIMElemType elemType = elem.getType();
                            C2CMsgBean tempBean = new C2CMsgBean();
                            tempBean.setSender(timMessage.getSender());
                            tempBean.setTime(timMessage.timestamp());
                            if (elemType == TIMElemType.Text) {
                                //文本消息
                                TIMTextElem textElem = (TIMTextElem) elem;
                                tempBean.setMsgType(1);
                                tempBean.setContent(textElem.getText());
                            } else if (elemType == TIMElemType.Image && !group) {
                                TIMImageElem timImageElem = (TIMImageElem) elem;
                                List<TIMImage> list = timImageElem.getImageList();
                                for (TIMImage timImage : list) {
                                    if (timImage.getType() == TIMImageType.Thumb) {
                                        tempBean.setMsgType(2);
                                        tempBean.setContent(timImage.getUrl());
                                    }
                                }
                            } else {
                                continue;
                            }
                            for (MsgListener listener : listeners) {
                                if (listener.shouldHandle(timMessage.getConversation().getPeer())) {
                                    listener.onMessage(tempBean);
                                }
                            }
                            if (group) {
                                continue;
                            }

                            EventBus.getDefault().post(tempBean);

                            if (tempBean.getSender().equals(getSystemId())) {
                                Log.i("MsgManager", "收到一条系统消息： ");
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    public interface MsgCallBack {
        void onSuccess();

        void onError(int code, String desc);
    }

    public void createGroup(final String admin, final MsgCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
                param.setGroupType("AVChatRoom");
                param.setGroupName("xxh_" + admin);
                param.setGroupId("xxh_" + admin);
                TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onGroupCreated((String) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (code == 10025) callBack.onSuccess();
                        else callBack.onError(code, desc);
                    }

                    public void onGroupCreated(String groupId) {
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });

    }

    public void joinGroup(final String groupId, final MsgCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup("xxh_" + groupId, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });
    }

    public void quitGroup(String groupId, final MsgManager.MsgCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup("xxh_" + groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }
        });
    }

    public void sendGroupTextMessage(final String groupId, final String message, final MsgCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, "xxh_" + groupId);
                TIMMessage msg = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(message);
                msg.addElement(elem);
                conversation.sendMessage(msg, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    public void onMessageSent(TIMMessage message) {
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });

    }

    public void sendC2CImageMessage(final String peerId, final String path, final MsgCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
                TIMMessage msg = new TIMMessage();
                TIMImageElem imageElem = new TIMImageElem();
                imageElem.setPath(path);
                int result = msg.addElement(imageElem);
                if (result != 0) {
                    callBack.onError(result, "图片添加失败");
                    return;
                }
                conversation.sendMessage(msg, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    public void onMessageSent(TIMMessage message) {
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });


    }

    public void sendC2CTextMessage(final String peerId, final String message, final MsgCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
                TIMMessage msg = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(message);
                msg.addElement(elem);
                conversation.sendMessage(msg, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    public void onMessageSent(TIMMessage message) {
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });
    }

    public interface GetSystemUnReadCallBack {
        void onCount(int count);

        void onError(int code, String desc);
    }

    public void getSystemUnreadCount(final String prefix, final MsgManager.GetSystemUnReadCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, getSystemId());
                conversation.getLocalMessage(10, null, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        countUnread((List<TIMMessage>) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    public void countUnread(List<TIMMessage> timMessages) {
                        int count = 0;
                        for (TIMMessage message : timMessages) {
                            for (int i = 0; i < message.getElementCount(); i++) {
                                TIMElem elem = message.getElement(i);
                                if (elem.getType() == TIMElemType.Text) {
                                    if (!message.isRead()) {
                                        TIMTextElem textElem = (TIMTextElem) elem;
                                        if (textElem.getText().startsWith(prefix)) {
                                            //只统计以 prefix 开头的未读文本消息
                                            count++;
                                        }
                                    }

                                }
                            }
                        }
                        callBack.onCount(count);
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });


    }

    public interface GetLocalMessageCallBack {
        void onMessages(List<C2CMsgBean> messages, long unreadCount);

        void onError(int code, String desc);
    }

    //获取消息列表（历史消息）count条消息
    public void getLocalMessages(final String peerId, final int count, final MsgManager.GetLocalMessageCallBack callBack) {
        LoginHelper.INSTANCE.loginTim(new LoginHelper.Callback() {
            @Override
            public void onSuccess() {
                final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C
                        , peerId);
                conversation.getLocalMessage(count, null, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessagesLoaded((List<TIMMessage>) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }

                    public void onMessagesLoaded(List<TIMMessage> messages) {
                        List<C2CMsgBean> msgBeans = new ArrayList<>();
                        for (TIMMessage message : messages) {
                            C2CMsgBean tempBean = new C2CMsgBean();
                            for (int i = 0; i < message.getElementCount(); ++i) {
                                TIMElem elem = message.getElement(i);
                                TIMElemType elemType = elem.getType();

                                tempBean.setSender(message.getSender());
                                tempBean.setTime(message.timestamp());
                                if (elemType == TIMElemType.Text) {
                                    TIMTextElem textElem = (TIMTextElem) elem;
                                    tempBean.setMsgType(1);
                                    tempBean.setContent(textElem.getText());
                                } else if (elemType == TIMElemType.Image) {
                                    TIMImageElem timImageElem = (TIMImageElem) elem;
                                    List<TIMImage> list = timImageElem.getImageList();
                                    for (TIMImage timImage : list) {
                                        if (timImage.getType() == TIMImageType.Thumb) {
                                            tempBean.setMsgType(2);
                                            tempBean.setContent(timImage.getUrl());
                                        }
                                    }
                                    break;
                                }
                            }
                            msgBeans.add(tempBean);
                        }
                        //返回消息和未读数
                        callBack.onMessages(msgBeans, conversation.getUnreadMessageNum());
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String desc) {
                callBack.onError(6014, desc);
            }
        });

    }

    public String getSystemId() {
        return "20000";
    }

    public void postConversationList() {
        List<TIMConversation> conversationList = TIMManager.getInstance().getConversionList();
        List<ConversationBean> list = new ArrayList<>();
        for (TIMConversation conversation : conversationList) {
            if (conversation.getType() == TIMConversationType.C2C) {
                ConversationBean bean = new ConversationBean();
                bean.setConversationType(1);
                bean.setUser_id(conversation.getPeer());
                list.add(bean);
            }
        }
        EventBus.getDefault().post(list);
    }

    public boolean deleteConversation(String peerId) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, peerId);
    }

    public void markConversationRead(String peerId) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId).setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
            }
        });

    }

    public void markConversationReadNotify(String peerId) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId).setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                //通知
                EventBus.getDefault().post(new C2CMsgBean());
            }
        });
    }

    public void markAllConversationsRead() {
        List<TIMConversation> conversationList = TIMManager.getInstance().getConversionList();
        for (TIMConversation conversation : conversationList) {
            if (conversation.getType() == TIMConversationType.C2C) {
                markConversationRead(conversation.getPeer());
            }
        }
    }

    // 所有单聊会话的未读总数
    public long getUnreadTotal() {
        long unreadTotal = 0;
        List<TIMConversation> conversationList = TIMManager.getInstance().getConversionList();
        for (TIMConversation conversation : conversationList) {
            if (conversation.getType() == TIMConversationType.C2C) {
                unreadTotal += conversation.getUnreadMessageNum();
            }
        }
        return unreadTotal;
    }

    public interface OnBlackListCallback {
        void onBlackList(List<String> list);
    }

    public void getBlackList(final OnBlackListCallback callBack) {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleBlackList((List<String>) o);
            }

            @Override
            public void onError(int code, String desc) {

            }

            public void handleBlackList(List<String> blackList) {
                callBack.onBlackList(blackList);
            }
        });
    }

}
