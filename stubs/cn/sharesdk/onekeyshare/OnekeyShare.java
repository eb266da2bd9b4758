// Stand-in for ShareSDK's OnekeyShare (the share panel): plain; show(...) records the share under the platform
// name "OnekeyShare" in ShareSDK.shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare extends Platform.ShareParams {
    public static final String NAME = "OnekeyShare";

    public void disableSSOWhenAuthorize() {
    }

    public void setNotification(int icon, String title) {
    }

    /**
     * Records the share instead of opening the real share panel.
     */
    public void show(Context context) {
        new Platform(NAME).share(this);
    }
}
