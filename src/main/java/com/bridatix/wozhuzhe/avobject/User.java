/*
 * The app's user type on top of AVUser, adding profile fields, a block pointer and counters,
 * converted by toEntity into _User. getCurrent keeps the signed-in user in the static currentUser
 * after its first successful lookup and returns it afterwards without asking the SDK again;
 * nothing in this class clears it. Two in-memory fields override stored data: pictureUrlCache,
 * once set through setUserPictureUrl, is returned instead of the stored picture's URL, and
 * blockIdCache, while non-null, is returned instead of the block pointer's id. The id-only
 * constructor gives a pointer for other records.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVUser;
import com.litesuits.orm.db.annotation.Ignore;
import com.bridatix.wozhuzhe.entity._User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AVClassName("_User")
public class User extends AVUser {

	@Ignore
	private String blockIdCache;
	private String pictureUrlCache;

	/**
	 * Shared by every caller through getCurrent and getCurrentUserId.
	 */
	public static User currentUser;

	public _User toEntity() {
		_User _user = new _User();
		_user.setObjectId(this.getObjectId());
		_user.setCreatedAt(this.getCreatedAt());
		_user.setUpdatedAt(this.getUpdatedAt());
		_user.setUsername(this.getUsername());
		_user.setUserPictureUrl(this.getUserPictureUrl());
		// The nested block may convert to null when it is only a pointer, while blockId is still
		// filled in.
		if (this.getBlock() != null) {
			_user.setBlock(this.getBlock().toEntity());
			_user.setBlockId(this.getBlockId());
		}
		_user.setBackground(this.getBackgroundUrl());
		_user.setScore(this.getScore());
		_user.setAlais(this.getAlais());
		_user.setGender(this.getGender());
		_user.setSign(this.getSign());
		_user.setBirthday(this.getBirthday());
		_user.setFollowCount(this.getFollowCount());
		_user.setSortLetters(this.getSortLetters());
		return _user;
	}

	/**
	 * Returns null for null or empty input; every element must be a User.
	 */
	public static List toEntityList(final List user_list) {
		if (user_list == null || user_list.size() == 0) {
			return null;
		}
		final List<_User> _user_list = new ArrayList<_User>();
		for (final User user : (List<User>) user_list) {
			_user_list.add(user.toEntity());
		}
		return _user_list;
	}

	/**
	 * 仅仅用做其他object的属性，作为指针，查询的时候仅仅一个objectId
	 * 
	 * @param userId
	 */
	public User(final String userId) {
		this.setObjectId(userId);
	}

	public User() {

	}

	public static User getCurrent() {
		if (User.currentUser == null) {
			final AVUser avc = AVUser.getCurrentUser(User.class);
			// A null result is not cached, so a later sign-in is picked up on the next call.
			if (avc == null) {
				return null;
			} else {
				User.currentUser = AVUser.cast(avc, User.class);
			}
		}
		return User.currentUser;
	}

	public static String getCurrentUserId() {
		final User avc = User.getCurrent();
		return avc != null ? avc.getObjectId() : null;
	}

	public AVFile getUserPicture() {
		return this.getAVFile("userPicture");
	}

	public void setUserPicture(final AVFile file) {
		this.put("userPicture", file);
	}

	public String getUserPictureUrl() {
		// With no cache and a stored file, the file's URL is returned; once a URL has been set, it
		// wins even over a different stored file; with neither, the result is null.
		if (this.pictureUrlCache == null && this.getUserPicture() != null) {
			return this.getUserPicture().getUrl();
		}
		return this.pictureUrlCache;
	}

	public void setUserPictureUrl(final String pictureUrl) {
		this.pictureUrlCache = pictureUrl;
	}

	public AVFile getBackground() {
		return this.getAVFile("background");
	}

	public String getBackgroundUrl() {
		final AVFile bgpic = this.getBackground();
		return bgpic != null ? bgpic.getUrl() : null;
	}

	public int getScore() {
		return this.getInt("score");
	}

	public void setScore(final int score) {
		this.put("score", score);
	}

	public String getAlais() {
		return this.getString("alais");
	}

	public void setAlais(final String alais) {
		this.put("alais", alais);
	}

	public String getSign() {
		return this.getString("sign");
	}

	public void setSign(final String sign) {
		this.put("sign", sign);
	}

	public Date getBirthday() {
		return this.getDate("birthday");
	}

	public void setBirthday(final Date birthady) {
		this.put("birthday", birthady);
	}

	public AVGeoPoint getLocation() {
		AVGeoPoint point = null;
		try {
			// Lookup errors are printed and null is returned, the same as a missing location.
			point = this.getAVGeoPoint("location");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return point;
	}

	public void setLocation(final AVGeoPoint location) {
		this.put("location", location);
	}

	public String getGender() {
		return this.getString("gender");
	}

	public void setGender(final String gender) {
		this.put("gender", gender);
	}

	public Block getBlock() {
		Block block = null;
		try {
			// A failing typed lookup is logged and gives null, so toEntity then skips the block.
			block = this.getAVObject("block", Block.class);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return block;
	}

	public void setBlock(final Block block) {
		this.put("block", block);
	}

	public String getBlockId() {
		// While blockIdCache is null, the id is read from the block pointer, which calls getBlock
		// twice.
		if (this.blockIdCache == null && this.getBlock() != null) {
			return this.getBlock().getObjectId();
		}
		return this.blockIdCache;
	}

	public String getSortLetters() {
		return this.getString("sortLetters");
	}

	public void setSortLetters(final String sortLetters) {
		this.put("sortLetters", sortLetters);
	}

	public int getFollowCount() {
		return this.getInt("followCount");
	}

	public void setFollowCount(final int followCount) {
		this.put("followCount", followCount);
	}
}
