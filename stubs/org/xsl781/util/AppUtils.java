// Stand-in for org.xsl781's AppUtils: the app version (its version name, as PackageUtils).
package org.xsl781.util;

import android.content.Context;

public class AppUtils {
    public static String getAppVersion(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
