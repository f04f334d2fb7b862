package com.tortenex.chatting.bean

/**
 * Posted on EventBus when the room screen closes.
 */
class FinishChatBean
