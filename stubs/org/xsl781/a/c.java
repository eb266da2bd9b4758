// Stand-in for org.xsl781's obfuscated a.c (package info): b = version name, as util.PackageUtils.
package org.xsl781.a;

import android.content.Context;

import org.xsl781.util.PackageUtils;

public class c {
    public static String b(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
