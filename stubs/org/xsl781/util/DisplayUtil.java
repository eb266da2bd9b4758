// Stand-in for org.xsl781's DisplayUtil: dp to px, as DisplayUtils.
package org.xsl781.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
