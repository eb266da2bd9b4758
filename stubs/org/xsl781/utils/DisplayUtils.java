// Stand-in for org.xsl781's utils.DisplayUtils: dp to px, as util.DisplayUtils.
package org.xsl781.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return org.xsl781.util.DisplayUtils.dp2px(context, dp);
    }
}
