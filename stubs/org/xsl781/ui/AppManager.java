// Stand-in for org.xsl781's AppManager: current activity and exit, over the one ActivityStack.
package org.xsl781.ui;

import android.app.Activity;
import android.content.Context;

public class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public Activity currentActivity() {
        return ActivityStack.getInstance().currentActivity();
    }

    /** Finishes every running activity of the app. */
    public void exit(Context context) {
        ActivityStack.getInstance().finishAll();
    }

    public void exitApp(Context context) {
        exit(context);
    }
}
