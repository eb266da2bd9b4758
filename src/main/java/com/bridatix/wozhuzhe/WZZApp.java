/*
 * Application object that, on process start, registers the cloud data classes, initializes the
 * cloud, map and image SDKs, installs the crash handler and starts location updates. It holds the
 * static instance used elsewhere, lazily opens the per-user database and preference stores, and
 * provides restart and exit helpers that end the process.
 */
package com.bridatix.wozhuzhe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.baidu.mapapi.SDKInitializer;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.DataBaseConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bridatix.wozhuzhe.activity.LaunchActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.ChatGroup;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.avobject.Collection;
import com.bridatix.wozhuzhe.avobject.Comment;
import com.bridatix.wozhuzhe.avobject.Complaint;
import com.bridatix.wozhuzhe.avobject.DDMessage;
import com.bridatix.wozhuzhe.avobject.Feedback;
import com.bridatix.wozhuzhe.avobject.Forward;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.avobject.UserInstantInformation;
import com.bridatix.wozhuzhe.avobject.Version;
import com.bridatix.wozhuzhe.db.DatabaseUpgradeListener;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.PrefDao;

import java.util.LinkedList;
import java.util.List;

import org.xsl781.BaseApp;

public class WZZApp extends BaseApp {

	/**
	 * Set at the start of onCreate, so getInstance returns null before then.
	 */
	private static WZZApp instance = null;
	public static boolean welcomeOnNewVersion = false;
	public static boolean isSoundEnabled = true;
	public static boolean mainScreenStarted = false;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 按当前用户区分的sp
	 */
	public PrefDao userPrefs;

	/**
	 * 该sp不会随着用户的改变而改变，存放的永久的数据。
	 */
	public PrefDao defaultPrefs;

	private DataBase database;

	public List pendingTopics = new LinkedList();

	public String baseUrl = "http://www.company.example/";

	public static WZZApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		AVObject.registerSubclass(Topic.class);
		AVObject.registerSubclass(Comment.class);
		AVObject.registerSubclass(Friend.class);
		AVObject.registerSubclass(ChatGroup.class);
		AVObject.registerSubclass(User.class);
		AVObject.registerSubclass(Block.class);
		AVObject.registerSubclass(Collection.class);
		AVObject.registerSubclass(Complaint.class);
		AVObject.registerSubclass(Feedback.class);
		AVObject.registerSubclass(City.class);
		AVObject.registerSubclass(Version.class);
		AVObject.registerSubclass(Forward.class);
		AVObject.registerSubclass(UserInstantInformation.class);
		AVObject.registerSubclass(DDMessage.class);

		AVOSCloud.initialize(this, "YOUR_AVOSCLOUD_APP_ID",
				"YOUR_AVOSCLOUD_APP_KEY");

		final AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
		// Saves this device's installation record in the background without waiting for the
		// result.
		currentInstallation.saveInBackground();

		// Map SDK initialization errors are printed and ignored so that the rest of startup still
		// runs.
		try {
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		initImageLoader(this);

		// Installed after the SDK setup above, so a crash earlier in this method still reaches the
		// previous handler.
		CrashHandler.getInstance().init(getApplicationContext());
		
		LocationManager.getInstance().start(WZZApp.this);
	}

	/**
	 * Opened on the first call with the current user's object id as the database name and schema
	 * version 3, then cached. Later calls return the same database even if the current user
	 * changes, and the first call needs User.getCurrent() to be non-null.
	 */
	public synchronized DataBase getDatabase() {
		if (database == null) {
			System.out.println("===========当前用户id=" + User.getCurrent().getObjectId());
			database = LiteOrm.newInstance(new DataBaseConfig(getApplicationContext(), User
					.getCurrent().getObjectId(), 3, new DatabaseUpgradeListener()));
		}
		return database;
	}

	/**
	 * 检测指定表单是否存在指定列名的column
	 */
	public boolean hasColumn(SQLiteDatabase database, String tableName, String columnName) {
		boolean has = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still exposes the table's column names; a missing table
			// throws, which is printed and yields false.
			cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return has;
	}

	/**
	 * 重启APP，退出的时候就应该结束进程
	 */
	public void restartApp() {
		// The alarm starts LaunchActivity about 100 ms later, after exitApp has killed this
		// process, because AlarmManager holds the pending intent outside the process.
		Intent intent = new Intent(this, LaunchActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
		exitApp();
	}

	public void exitApp() {
		// Finishes the activities through the app manager first, then kills this process.
		org.xsl781.ui.AppManager.getInstance().exit(WZZApp.this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public synchronized PrefDao getUserPrefs() {
		// Keyed by the user id that is current at the first call, then cached.
		if (userPrefs == null) {
			userPrefs = new PrefDao(WZZApp.this, User.getCurrentUserId());
		}
		return userPrefs;
	}

	public synchronized PrefDao getDefaultPrefs() {
		if (defaultPrefs == null) {
			// Uses a fixed store name, so these values stay the same across user changes.
			defaultPrefs = new PrefDao(WZZApp.this, "wzz_defaultsp");
		}
		return defaultPrefs;
	}

	public void initImageLoader(Context context) {
		// The image cache lives in the app's own cache directory, under the path from PathUtils.
		ImageLoaderConfiguration config = PhotoUtil.getImageLoaderConfig(context,
				StorageUtils.getOwnCacheDirectory(context, PathUtils.getCacheDir()));
		ImageLoader.getInstance().init(config);
	}
}
