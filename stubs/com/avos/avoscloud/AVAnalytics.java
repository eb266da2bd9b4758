// Stands in for the AVOS Cloud SDK's analytics: a plain stand-in that records nothing.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

/**
 * Every method is empty, so nothing reaches analytics as it would with the real SDK.
 */
public class AVAnalytics {
    public static void onResume(Context context) { }
    public static void onPause(Context context) { }
    public static void trackAppOpened(Intent intent) { }
    public static void setSessionContinueMillis(long millis) { }
}
