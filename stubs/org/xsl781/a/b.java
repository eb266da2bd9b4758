// Stand-in for org.xsl781's obfuscated a.b (display units): a = dp to px (as util.DisplayUtils), b = sp to px.
package org.xsl781.a;

import android.content.Context;

import org.xsl781.util.DisplayUtils;

public class b {
    public static int a(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int b(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
