// Stand-in for org.xsl781's utils.AppUtils: the version name, as util.PackageUtils.
package org.xsl781.utils;

import android.content.Context;

import org.xsl781.util.PackageUtils;

public class AppUtils {
    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
