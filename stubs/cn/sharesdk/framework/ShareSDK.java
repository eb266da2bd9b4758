// Stand-in for ShareSDK (sharing to WeChat/QQ): plain; every share is recorded in ShareSDK.shared, newest last,
// for a test to read.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
    /** What was shared, in order: platform, title, text, link, image... (Platform.ShareParams). */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    /**
     * Does nothing here; the real SDK sets itself up at this call.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
