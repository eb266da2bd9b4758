// Stand-in for ShareSDK's Platform: a share target whose share(...) is recorded in ShareSDK.shared.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only records the params in ShareSDK.shared and logs them; nothing is sent and no listener is
     * told, unlike the real Platform.share.
     */
    public void share(ShareParams params) {
        params.platform = name;
        synchronized (ShareSDK.shared) {
            ShareSDK.shared.add(params);
        }
        Log.i("ShareSDK", "share to " + name + ": " + params.title + " | " + params.text + " | " + params.url + " | " + params.imageUrl);
    }

    /** The fields of one share; public so a test can read them. */
    public static class ShareParams {
        public String platform, title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
        public int shareType;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setComment(String comment) { this.comment = comment; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    }
}
