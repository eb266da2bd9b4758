// Stand-in for org.xsl781's PixelUtils: dp to px, as DisplayUtils.
package org.xsl781.util;

import android.content.Context;

public class PixelUtils {
    public static int dpToPx(Context context, int dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
