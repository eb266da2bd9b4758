// Stands in for the AVOS Cloud SDK's log helper: writes to android.util.Log.
package com.avos.avoscloud;

public class LogUtil {
    public static final Log log = new Log();

    public static class Log {
        public void e(String message, Exception e) {
            android.util.Log.e("AVOSCloud", message, e);
        }
    }
}
