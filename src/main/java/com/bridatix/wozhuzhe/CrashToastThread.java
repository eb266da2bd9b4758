/*
 * Shows the crash toast from its own thread: Looper.prepare gives the thread the message queue the
 * toast needs, and loop keeps it alive until the process is killed.
 */
package com.bridatix.wozhuzhe;

import android.os.Looper;
import android.widget.Toast;

import com.bridatix.wozhuzhe.util.Utils;

/**
 * toast提示
 */
class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler handler)
    {
        super();
        crashHandler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Utils.showToast(crashHandler.context, "请抱歉,程序异常！", Toast.LENGTH_SHORT, false);
        Looper.loop();
    }
}
