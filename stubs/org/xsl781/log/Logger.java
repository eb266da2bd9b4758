// Stand-in for org.xsl781's Logger: logs under the class's name.
package org.xsl781.log;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }
}
