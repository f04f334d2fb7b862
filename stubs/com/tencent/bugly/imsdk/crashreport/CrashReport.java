/*
 * Stand-in for Tencent Bugly's CrashReport (the copy bundled with the IM SDK): crash reporting to
 * Bugly's servers, which cannot be had. Initialising does nothing; crashes go to the platform's
 * default handler as they would without Bugly.
 */
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * appId and isDebug are ignored; Bugly's own initCrashReport sets up its crash handler with
     * them.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
