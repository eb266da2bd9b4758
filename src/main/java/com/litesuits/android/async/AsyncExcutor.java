/*
 * Runs work on a shared cached thread pool and delivers Worker results to the main thread through
 * a shared Handler, in the manner of AsyncTask. Both are static, so shutdownNow affects every
 * instance, and a new instance must be constructed before execute is used again.
 */
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 模仿AsyncTask的异步执行工具
 */
public class AsyncExcutor {
    static final String TAG = AsyncExcutor.class.getSimpleName();
    private static ExecutorService threadPool;
    /**
     * Bound to the main looper, so onPostExecute always runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public interface Worker {
        Object doInBackground();

        void onPostExecute(Object result);
    }

    /**
     * The pool and the handler are shared by all instances and created lazily here. After
     * shutdownNow, the next constructor call builds new ones.
     */
    public AsyncExcutor() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static synchronized void shutdownNow() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
        threadPool = null;
        handler = null;
    }

    public FutureTask execute(final Worker worker) {
        final Callable callback = new Callable() {
            public Object call() throws Exception {
                // doInBackground runs on a pool thread; postResult queues onPostExecute on the
                // main thread and also returns the result, so the future's get yields it.
                return postResult(worker, worker.doInBackground());
            }
        };

        @SuppressWarnings("unchecked")
        FutureTask futureTask = new FutureTask(callback) {
            @Override
            protected void done() {
                // Only cancellation is logged; an exception from doInBackground stays in the
                // future, and onPostExecute is not called.
                if (isCancelled()) {
                    Log.w(TAG, "canceled->" + callback);
                }
            }
        };
        threadPool.execute(futureTask);
        return futureTask;
    }

    final Object postResult(final Worker worker, final Object result) {
        handler.post(new Runnable() {
            public void run() {
                worker.onPostExecute(result);
            }
        });
        return result;
    }

    public FutureTask execute(Callable callback) {
        FutureTask futureTask = new FutureTask(callback);
        // This overload has no main-thread callback, so results come only through the returned
        // future.
        threadPool.execute(futureTask);
        return futureTask;
    }

}
