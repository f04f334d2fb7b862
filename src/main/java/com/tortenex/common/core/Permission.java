/*
 * Pairs the request code with the audio recording permission it is used for.
 */
package com.tortenex.common.core;

/**
 * @Description: 权限请求Code
 */
public class Permission {
    public static final int RECORD_AUDIO_REQUEST_CODE = 1002;
    public static final String RECORD_AUDIO_PERMISSION = android.Manifest.permission.RECORD_AUDIO;

}
