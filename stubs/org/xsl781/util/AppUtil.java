// Stand-in for org.xsl781's AppUtil: the app version, the same key as AppUtils.getAppVersion.
package org.xsl781.util;

import android.content.Context;

public class AppUtil {
    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersion(context);
    }
}
