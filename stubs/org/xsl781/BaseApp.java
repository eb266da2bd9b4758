// Stand-in for org.xsl781's BaseApp: the Application the app's own WZZApp extends; gives ToastUtil its context.
package org.xsl781;

import android.app.Application;

import org.xsl781.ui.ToastUtil;

public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
    }
}
