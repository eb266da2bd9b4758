/*
 * Replaces the process-wide uncaught exception handler with a singleton that writes a crash report
 * file, shows a toast on a separate thread, then restarts or exits the app. init must run first,
 * since it stores the context and the previous handler. When handleException cannot run, the
 * previous handler gets the exception; otherwise the stored crash time decides between restart and
 * exit.
 */
package com.bridatix.wozhuzhe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.bridatix.wozhuzhe.util.FileUtils;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.TimeUtils;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	// CrashHandler实例
	private static CrashHandler instance;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		// The previous handler is captured before this one is installed, so the fallback in
		// uncaughtException points to that handler and not back to this object.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	/**
	 * 当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
	 * thread为出现未捕获异常的线程，ex为未捕获的异常。
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Falls back only when handleException returns false and a previous handler exists; with
		// no previous handler, the restart-or-exit path below runs anyway.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep一会后结束程序
			try {
				// The pause gives the toast thread time to show its message before the process
				// ends.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("CatchExcep", "异常: ", e);
			}
			Log.e("CatchExcep", "==============未捕获异常==============", ex);
			// Restarts only when more than 4000 ms have passed since the stored crash time. For
			// example, a stored 10000 and a current 15500 give 5500, so the app restarts; a
			// current 13000 gives 3000, so the app exits after one more second.
			if (System.currentTimeMillis() - WZZApp.getInstance().getDefaultPrefs().getLastedCrashErrorTime() > 4000) {
				WZZApp.getInstance().getDefaultPrefs().setLastedRestartTime(System.currentTimeMillis());
				WZZApp.getInstance().restartApp();
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("CatchExcep", e.getStackTrace() + "");
				}
				WZZApp.getInstance().exitApp();
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件
	 */
	public boolean handleException(Throwable ex) {
		// Returns false when init was never called or there is no exception, which sends the
		// exception to the previous handler.
		if (ex == null || context == null) {
			return false;
		}

		String crashReport = buildCrashReport(context, ex);

		String fileName = "crash-" + TimeUtils.getDateStr() + ".txt";
		String path = PathUtils.getExceptionPath() + fileName;
		FileUtils.save(path, crashReport);

		new CrashToastThread(this).start();
		return true;
	}

	/**
	 * 获取Crash文件的内容
	 */
	private String buildCrashReport(Context context, Throwable ex) {
		PackageInfo info = getPackageInfo(context);
		final StringBuffer crashReport = new StringBuffer();
		crashReport.append("Version: " + info.versionName + "(" + info.versionCode + ")\n");
		crashReport.append("Android: " + android.os.Build.VERSION.RELEASE + "("
				+ android.os.Build.MODEL + ")\n");
		crashReport.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] stack = ex.getStackTrace();
		for (int i = 0; i < stack.length; i++) {
			crashReport.append(stack[i].toString() + "\n");
		}
		return crashReport.toString();
	}

	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// An empty PackageInfo stands in when lookup fails, so the report can still read its
		// fields; the version then prints as null(0).
		return pi == null ? new PackageInfo() : pi;
	}

}
