/*
 * Stand-in for TalkingData's TCAgent: app analytics sent to TalkingData's servers, which cannot be
 * had. Nothing is collected or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channel) {
    }

    /**
     * The flag is ignored; in TalkingData's SDK, true makes it catch and report uncaught
     * exceptions.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }
}
