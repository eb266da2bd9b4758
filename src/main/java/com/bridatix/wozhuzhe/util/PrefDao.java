/*
 * Wraps one SharedPreferences file with typed getters and setters for run flags, location,
 * friend-download freshness, notification switches and crash or restart records. Every setter
 * writes through the shared editor and commits at once, so the value is stored when the call
 * returns. Several getters fall back to boolean resources read through the WZZApp singleton, so
 * that instance must exist before they run. Per-group and per-friend keys are built by appending
 * the id to a fixed prefix.
 */
package com.bridatix.wozhuzhe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.AVGeoPoint;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;

import java.util.concurrent.TimeUnit;

/**
 * PrefDao
 * preference工具
 */
public class PrefDao {
	SharedPreferences pref;
	/**
	 * A single editor is created per instance and reused by every setter; each put is committed
	 * immediately instead of being batched.
	 */
	SharedPreferences.Editor editor;
	Context cxt;
	public static final String COMMENT_DOWNLOADED = "commentDownload";
	public static final String FRIEND_DOWNLOADED = "friendDownload";
	public static final String CUR_COMMENT_DOWNLOADED = "curUserCommentDownload";
	public static final String CUR_USER_DATA_LOADED = "curUserDataload";
	public static final String ADD_REQUEST_N = "addRequestN";

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String NOTIFY_WHEN_NEWS = "notifyWhenNews";

	public static final String VOICE_NOTIFY = "voiceNotify";
	public static final String VIBRATE_NOTIFY = "vibrateNotify";

	public static final String GROUP_PROMPT = "groupPrompt";

	public static final String GROUP_ALAIS_DISPLAY = "groupAlaisDisplay";

	/**
	 * PrefDao()
	 * 
	 * @param cxt
	 *            上下文
	 */
	public PrefDao(Context cxt) {
		this.cxt = cxt;
		// A fixed file name, so this constructor reads settings shared by all users.
		pref = cxt.getSharedPreferences("wzz", Context.MODE_PRIVATE);
		editor = pref.edit();
		Logger.d("PrefDao init no specific user");
	}

	/**
	 * PrefDao()
	 * 
	 * @param cxt
	 *            上下文
	 * @param userId
	 *            用户id
	 */
	public PrefDao(Context cxt, String userId) {
		this.cxt = cxt;
		// The user id names the file, so each user keeps separate settings.
		pref = cxt.getSharedPreferences(userId, Context.MODE_PRIVATE
				+ Context.MODE_APPEND);
		editor = pref.edit();
	}

	/**
	 * getAppFirstRun(判断是否第一次运行)
	 * 
	 * @return boolean
	 */
	public boolean getAppFirstRun() {
		return pref.getBoolean("appFirstRun", true);
	}

	/**
	 * setAppFirstRun(设置是否第一次运行)
	 * 
	 * @param firstRun
	 */
	public void setAppFirstRun(boolean firstRun) {
		editor.putBoolean("appFirstRun", firstRun).commit();
	}

	/**
	 * 是否第一次登陆
	 * 
	 * @return
	 */
	public boolean getFirstLogin() {
		return pref.getBoolean("firstLogin", true);
	}

	/**
	 * 设置第一次登陆
	 * 
	 * @param firstLogin
	 */
	public void setFirstLogin(boolean firstLogin) {
		editor.putBoolean("firstLogin", firstLogin).commit();
	}

	/**
	 * 当前版本第一次启动
	 */
	public boolean getCurVersionFirstRun(String curVersionName) {
		// The version name itself is the key, so each new version reads true until it is set to
		// false.
		return pref.getBoolean(curVersionName, true);
	}

	public void setCurVersionFirstRun(String curVersionName, boolean firstRun) {
		editor.putBoolean(curVersionName, firstRun).commit();
	}

	// 纬度
	private String getLatitude() {
		// Coordinates are stored as strings because SharedPreferences has no double type; null
		// means never set.
		return pref.getString(LATITUDE, null);
	}

	private void setLatitude(String latitude) {
		editor.putString(LATITUDE, latitude).commit();
	}

	//经度
	private String getLongitude() {
		return pref.getString(LONGITUDE, null);
	}

	private void setLongitude(String longitude) {
		editor.putString(LONGITUDE, longitude).commit();
	}

	public AVGeoPoint getLocation() {
		String lat = getLatitude();
		String lon = getLongitude();
		AVGeoPoint location = null;
		// Both coordinates must be present, otherwise null is returned. Parsing assumes the
		// strings were written by setLocation.
		if(lat != null && lon != null ){
			location = new AVGeoPoint(Double.parseDouble(lat), Double.parseDouble(lon));
		}
		return location;
	}

	public void setLocation(AVGeoPoint location) {
		if(location==null)throw new NullPointerException("location is null");
		// Concatenation yields Double.toString text, for example 31.2 becomes "31.2", which
		// parseDouble in getLocation reads back exactly.
		setLatitude(location.getLatitude() + "");
		setLongitude(location.getLongitude()+"");
	}

	public boolean isFriendDownloaded() {
		boolean isDownload = false;
		long timeSamp = getTimeSamp();
		long curTimeSamp = System.currentTimeMillis();
		// The stored flag counts only within one day of the timestamp. For example, set at 09:00
		// it stays true until 09:00 the next day and reads false afterwards. With no timestamp
		// stored, getTimeSamp returns the current time, so the window passes and the flag alone
		// decides.
		if (curTimeSamp - timeSamp <= TimeUnit.DAYS.toMillis(1)) {
			isDownload = pref.getBoolean(FRIEND_DOWNLOADED, false);
		}
		return isDownload;
	}

	public void setFriendDownloaded(boolean IsDownloaded) {
		// Only a true value refreshes the timestamp; storing false leaves the previous time
		// untouched.
		if (IsDownloaded) {
			setTimeSamp(System.currentTimeMillis());
		}
		editor.putBoolean(FRIEND_DOWNLOADED, IsDownloaded).commit();
	}

	public void setTimeSamp(long timeSamp) {
		editor.putLong("timeSamp", timeSamp).commit();
	}

	public long getTimeSamp() {
		// Defaults to the current time, so a missing timestamp always counts as fresh.
		return pref.getLong("timeSamp", System.currentTimeMillis());
	}

	public boolean isGroupPromptWhenNews(String groupId) {

		boolean defaultVal = WZZApp.getInstance().getResources()
				.getBoolean(R.bool.defaultGroupPromptWhenNews);
		// The key is the prefix plus the group id, for example groupPrompt42 for id 42; unset
		// groups get the resource default.
		return pref.getBoolean(GROUP_PROMPT + groupId, defaultVal);
	}

	public void setGroupPromptWhenNews(String groupId,
			boolean isReceiveMsgNotify) {
		editor.putBoolean(GROUP_PROMPT + groupId, isReceiveMsgNotify).commit();
	}

	public boolean isGroupAlaisDisplay(String groupId) {

		boolean defaultVal = WZZApp.getInstance().getResources()
				.getBoolean(R.bool.defaultGroupAlaisDisplay);
		// This uses the same per-group key scheme as the prompt flag but a different prefix, so
		// the two settings never collide.
		return pref.getBoolean(GROUP_ALAIS_DISPLAY + groupId, defaultVal);
	}

	public void setGroupAlaisDisplay(String groupId, boolean alaisDisplay) {
		editor.putBoolean(GROUP_ALAIS_DISPLAY + groupId, alaisDisplay).commit();
	}

	/***
	 * 是否有通知消息
	 * 
	 * @return
	 */
	public boolean isNotifyWhenNews() {
		boolean defaultVal = WZZApp.getInstance().getResources()
				.getBoolean(R.bool.defaultNotifyWhenNews);
		return pref.getBoolean(NOTIFY_WHEN_NEWS, defaultVal);
	}

	/**
	 * 设置有消息通知
	 * 
	 * @param newMsg
	 */
	public void setNotifyWhenNews(boolean newMsg) {
		editor.putBoolean(NOTIFY_WHEN_NEWS, newMsg).commit();
	}

	/**
	 * Reads through the application singleton rather than cxt, so defaults do not depend on which
	 * context built this object.
	 */
	boolean getBooleanByResId(int id) {
		return WZZApp.getInstance().getResources().getBoolean(id);
	}

	public boolean isVoiceNotify() {
		return pref.getBoolean(VOICE_NOTIFY,
				getBooleanByResId(R.bool.defaultVoiceNotify));
	}

	public void setVoiceNotify(boolean b) {
		editor.putBoolean(VOICE_NOTIFY, b).commit();
	}

	public boolean isVibrateNotify() {
		return pref.getBoolean(VIBRATE_NOTIFY,
				getBooleanByResId(R.bool.defaultVibrateNotify));
	}

	public void setVibrateNotify(boolean b) {
		editor.putBoolean(VIBRATE_NOTIFY, b).commit();
	}

	/**
	 * isFriendNewMsgNotify(好友是否有新消息通知)
	 * 
	 * @param friendId
	 *            好友Id
	 * @return boolean
	 */
	public boolean isFriendNewMsgNotify(String friendId) {
		// The key is per friend; a friend with nothing stored inherits the resource default.
		String key = "isNewMsgNotify" + friendId;
		return pref.getBoolean(key,
				getBooleanByResId(R.bool.defaultIsFriendNewMsgNotify));
	}

	/**
	 * setFriendNewMsgNotify(设置好友是否有新消息通知)
	 * 
	 * @param friendId
	 *            好友Id
	 * @param msgNotify
	 *            是否有新消息通知
	 */
	public void setFriendNewMsgNotify(String friendId, boolean msgNotify) {
		String key = "isNewMsgNotify" + friendId;
		editor.putBoolean(key, msgNotify).commit();
	}

	public boolean isFriendMsgShield(String friendId) {
		// This prefix differs from the notify key, so a shield flag and a notify flag for the same
		// friend are independent.
		String key = "isShield" + friendId;
		return pref.getBoolean(key,
				getBooleanByResId(R.bool.defaultIsFriendMsgShield));
	}

	public void setFriendMsgShield(String friendId, boolean shield) {
		String key = "isShield" + friendId;
		editor.putBoolean(key, shield).commit();
	}

	public boolean isLastedAPP() {
		return pref.getBoolean("isLasted",
				getBooleanByResId(R.bool.defaultIsLatestAPP));
	}
	
	public void setLastedAPP(boolean lastedAPP) {
		editor.putBoolean("isLasted", lastedAPP).commit();
	}

	public void setLastedCrashErrorPath(String lastedCrashErrorPath) {
		editor.putString("LastedCrashErrorPath", lastedCrashErrorPath).commit();
	}

	/***
	 * 获取最近异常错误日志地址
	 * @return
	 */
	public String getLastedCrashErrorPath() {
		return pref.getString("LastedCrashErrorPath", null);
	}
	
	/***
	 * 设置最近一次重启时间
	 * @param time 
	 */
	public void setLastedRestartTime(long time){
		editor.putLong("LastedRestartTime", time).commit();
	}
	/***
	 * 获取最近异常时间
	 * @return
	 */
	public long getLastedCrashErrorTime() {
		// Reads the key written by setLastedRestartTime; -1 means nothing has been recorded.
		return pref.getLong("LastedRestartTime",-1);
	}
	/***
	 * 设置APP在手机结构中的地址
	 * @param path
	 */
	public void setAppPath(String path){
		editor.putString("AppPath", path).commit();
	}
	/***
	 * 获取APP在手机结构中的地址
	 * @return
	 */
	public String getAppPath(){
		return pref.getString("AppPath", null);
	}
}
