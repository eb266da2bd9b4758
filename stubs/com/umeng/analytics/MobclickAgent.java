// Stand-in for UMeng's MobclickAgent (analytics service): plain, it only logs the calls made.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Only logs; UMeng's agent reports sessions and crashes.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d("MobclickAgent", "setCatchUncaughtExceptions " + enabled);
    }
}
