package com.selnotro.atwork.cordova.plugin.voice;

/** A page's voice recording: ready while a page is open (and no privacy agreement is pending). */
public class VoiceCordovaPlugin {

    private static boolean sReady;

    public static void init() {
        sReady = true;
    }

    public static void release() {
        sReady = false;
    }
}
