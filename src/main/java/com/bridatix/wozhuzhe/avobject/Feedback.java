/*
 * User feedback record. The constructor fills in the current user, the app's version name, the
 * platform "ANDROID" and the current date, so callers need to add only the proposal and, if
 * wanted, a picture.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.WZZApp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.xsl781.util.PackageUtils;

@AVClassName("FeedBack")
public class Feedback extends AVObject {
	public Feedback() {
		this.setUser(User.getCurrent());
		this.fillVersion();
		this.setPlatformAndroid();
		this.setDate(new Date());
	}

	public void setUser(final User user) {
		this.put("user", user);
	}

	public User getUser() {
		return getAVUser("user") == null ? null : User.cast(
				this.getAVUser("user"), User.class);
	}

	public void setPictureFromPath(final String filePath) {

		AVFile picture = null;
		try {
			// The upload name is the user's username followed by "picture.img"; a null user throws
			// NullPointerException here.
			picture = AVFile.withAbsoluteLocalPath(this.getUser().getUsername()
					+ "picture.img", filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the file is missing or cannot be read, the error is printed and null is put under
		// "picture".
		this.put("picture", picture);
	}

	public void setDate(final Date date) {
		this.put("date", date);
	}

	public void setVersion(final String version) {
		this.put("version", version);
	}

	public void fillVersion() {
		// The version name comes from the application instance, so the app must be initialised
		// before a Feedback is created.
		this.setVersion(PackageUtils.getVersionName(WZZApp.getInstance()));
	}

	public void setPlatformAndroid() {
		this.put("platform", "ANDROID");
	}

	public void setProposal(final String proposal) {
		this.put("proposal", proposal);
	}
}
