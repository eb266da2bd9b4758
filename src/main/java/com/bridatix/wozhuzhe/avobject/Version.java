/*
 * Typed accessors for stored objects of the androidVersion class. Each getter reads one field by
 * key, three as strings and three as ints, and nothing here writes them.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("androidVersion")
public class Version extends AVObject {

	public String getDescription() {
		return getString("description");
	}

	public String getUpdateUrl() {
		return getString("updateUrl");
	}

	public String getTitle() {
		return getString("title");
	}

	public int getWarnVersion() {
		return getInt("warnVersion");
	}

	public int getForceVersion() {
		return getInt("forceVersion");
	}

	public int getVersionCode() {
		return getInt("versionCode");
	}
}
