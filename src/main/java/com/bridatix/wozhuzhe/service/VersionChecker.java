/*
 * Compares the installed app with the Version records on the AVOSCloud server and can show an
 * upgrade dialog. The constructor reads the installed versionName and versionCode from the
 * package. latestVersion and installedVersion are kept on the instance, so hasNewerVersion and
 * hasNewerRelease reuse earlier lookups. Calling isLatestNewerThanInstalled first refreshes
 * latestVersion.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.avobject.Version;
import com.bridatix.wozhuzhe.view.CustomAlertDialog;

import org.xsl781.ui.AppManager;
import org.xsl781.util.PackageUtils;

import java.util.List;

public class VersionChecker {
	public Context context;
	public Version installedVersion;
	public Version latestVersion;
	
	private String versionName;
	private int versionCode;
	
	public VersionChecker(Context ctx) {
		context = ctx;
		versionName = PackageUtils.getVersionName(ctx);
		versionCode = PackageUtils.getVersionCode(ctx);
	}
	
	/**
	 * 查询服务器的最新版本
	 * @return
	 * @throws AVException
	 */
	public Version queryLatestVersion() throws AVException {
		AVQuery query = AVObject.getQuery(Version.class);
		// "Latest" means the most recently updated record, not the highest versionCode.
		query.orderByDescending("updatedAt");
		List versions = query.find();
		Version latestVersion = null;
		if (versions != null && versions.size() > 0) {
			latestVersion = (Version) versions.get(0);
		}
		return latestVersion;
	}
	
	/**
	 * 根据版本名称查找版本对象
	 * @param name
	 * @return
	 * @throws AVException
	 */
	public Version queryVersionByName(String name) throws AVException {
		AVQuery query = AVObject.getQuery(Version.class);
		query.whereEqualTo("versionName", name);
		List versions = query.find();
		Version version = null;
		if (versions != null && versions.size() > 0) {
			version = (Version) versions.get(0);
		}
		return version;
	}
	
	/**
	 * 检测最新版本是否比当前已安装的版本新。
	 * @return
	 * @throws AVException
	 */
	public boolean isLatestNewerThanInstalled() throws AVException {
		latestVersion = queryLatestVersion();
		// Always re-queries and overwrites latestVersion. A server versionCode of 12 against an
		// installed 11 gives true; equal codes or no record give false.
		if (latestVersion != null && latestVersion.getVersionCode() > versionCode) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * 检测是否有更新。
	 * @return
	 * @throws AVException
	 */
	public boolean hasNewerVersion() throws AVException {
		if (latestVersion == null) {
			latestVersion = queryLatestVersion();
		}
		if (latestVersion == null) {
			return false;
		}
		// Looked up again on every call. An installed name missing from the server gives false. A
		// latest forceVersion of 3 against an installed 2 gives true.
		installedVersion = queryVersionByName(versionName);
		if (installedVersion != null && latestVersion.getForceVersion() > installedVersion.getForceVersion()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检测是否有更新版本。
	 * @return
	 * @throws AVException
	 */
	public boolean hasNewerRelease() throws AVException {
		if (latestVersion == null) {
			latestVersion = queryLatestVersion();
		}
		if (latestVersion == null) {
			return false;
		}
		if (installedVersion == null) {
			installedVersion = queryVersionByName(versionName);
		}
		// Same comparison as hasNewerVersion, but on warnVersion, and it reuses installedVersion
		// when an earlier call already found it.
		if (installedVersion != null && latestVersion.getWarnVersion() > installedVersion.getWarnVersion()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Without skippable there is no "later" button, and cancelling triggers UpgradeCancelListener,
	 * which exits the app. Touches outside the dialog never cancel it.
	 */
	public void showUpgradeDialog(final Version version, boolean skippable) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(AppManager.getInstance().currentActivity());
		builder.setTitle(version.getTitle());
		builder.setMessage(version.getDescription());
		builder.setPositiveButton("立即升级", new UpgradeClickListener(this, version));
		if (skippable){
			builder.setNegativeButton("下次再说", new DismissClickListener(this));
		}
		CustomAlertDialog aDialog = builder.create();
		aDialog.show();
		
		aDialog.setOnCancelListener(new UpgradeCancelListener(this, skippable));
		aDialog.setCanceledOnTouchOutside(false);
		
	}
	
}
