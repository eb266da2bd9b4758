/*
 * Builds share content from a topic entity: a title, a description, a link and an image. The image
 * URL is held only in the imageUrl field and is never put into the record. getShareImageUrl
 * prefers that field and falls back to a stored "shareImage" file.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Topic;

@AVClassName("Forward")
public class Forward extends AVObject {

	private String imageUrl;

	public Forward() {

	}

	public Forward(final _Topic topic) {
		if (topic != null) {
			String title = "我住这";
			String alias = "";

			// Without an owner or block the title stays the bare prefix and the alias stays empty.
			if (topic.getOwner() != null && topic.getOwner().getBlock() != null) {
				title = title + ":" + topic.getOwner().getBlock().getName();
				alias = topic.getOwner().getAlais();
			}

			this.setTitle(title);
			String description = topic.getTitle();

			// Keeps at most 30 characters: a 45-character title becomes its first 30, and with
			// alias A the description becomes "A:" plus those 30. Without an owner it starts with
			// ":". A null topic title throws NullPointerException.
			if (description.length() > 30) {
				description = description.substring(0, 30);
			}

			description = alias + ":" + description;

			this.setDescription(description);

			String url = "http://www.share-site.example/topic/index.html?id="
					+ topic.getObjectId();
			// The same topic URL is stored as both link and site.
			this.setLink(url);
			this.setSite(url);

			this.setImageUrl(topic.getFaceimg());
		}
	}

	public String getDescription() {
		return getString("descript");
	}

	public void setDescription(final String description) {
		put("descript", description);
	}

	public String getLink() {
		return this.getString("link");
	}

	public void setLink(final String link) {
		this.put("link", link);
	}

	public void setSite(final String site) {
		put("site", site);
	}

	public String getShareImageUrl() {
		if (imageUrl != null) {
			return imageUrl;
		} else {
			return getAVFile("shareImage") == null ? null : getAVFile("shareImage").getUrl();
		}
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return getString("title");
	}

	public void setTitle(final String title) {
		put("title", title);
	}
}
