package com.norvetra.flashalert.ads;

/**
 * Shared state of the ad flow. IdentifyActivity names the screen that started showFullscreen, so
 * that only its receiver acts on the broadcast; RatePriority counts rateDialog calls.
 */
public class Constant {
    public static String IdentifyActivity = "";
    public static int RatePriority = 0;
    public static String shareText = "Blink the camera flash on calls, messages and app notifications with Flash Alert.";
}
