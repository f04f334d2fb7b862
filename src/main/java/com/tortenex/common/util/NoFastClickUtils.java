/*
 * Debounces clicks app-wide through one shared timestamp.
 */
package com.tortenex.common.util;

public class NoFastClickUtils {


    private static long lastClickTime;


    private static int minInterval = 1000;


    public static boolean isFastClick() {
        long time = System.currentTimeMillis();



        boolean flag = (time - lastClickTime) <= minInterval;

        // The timestamp is updated even on a fast click, so taps 900 ms apart keep returning true.
        lastClickTime = time;

        return flag;
    }
}
