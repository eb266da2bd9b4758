// Stand-in for org.xsl781's ActivityStack: the app's running activities, newest on top, as the base classes keep them.
package org.xsl781.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The newest activity that is not finishing or destroyed, or null. */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed()) return activities.get(i);
        return null;
    }

    public synchronized void finishAll() {
        for (Activity a : new ArrayList<Activity>(activities)) if (!a.isFinishing()) a.finish();
        activities.clear();
    }
}
