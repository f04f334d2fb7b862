package com.tortenex.common.bean.event

/**
 * Asks the room lists to load again.
 */
class RefreshEvent
