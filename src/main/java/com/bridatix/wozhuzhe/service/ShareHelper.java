/*
 * Shares the most recently updated Forward record from the server. shareLatestForward starts a
 * ShareTask, which loads the record in the background via queryLatestForward. The task then calls
 * shareWithOneKey for the ShareSDK share menu, or shareToPlatform for a direct share. Both build
 * the content from the same Forward fields: title, link, description and image URL.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Forward;
import com.bridatix.wozhuzhe.util.C;

import java.util.List;

public class ShareHelper {

	private ShareHelper() {
	}

	private static ShareHelper instance = null;

	/**
	 * Lazily created singleton; synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static ShareHelper getInstance() {
		if (instance == null)
			instance = new ShareHelper();
		return instance;
	}

	public void shareLatestForward(final Context ctx, String toWhere) {
		new ShareTask(this, ctx, true, toWhere).execute();
	}

	/**
	 * Newest by updatedAt, one row; null when the server has none. It blocks on the network, so it
	 * runs in the task's background step.
	 */
	final Forward queryLatestForward() throws AVException {
		AVQuery query = Forward.getQuery(Forward.class);
		query.addDescendingOrder("updatedAt");
		query.limit(1);

		List l = query.find();
		if (l != null && l.size() > 0) {
			return (Forward) l.get(0);
		}
		return null;
	}

	public void shareWithOneKey(Context ctx, Forward forward) {

		// The SDK is initialised on each call before any platform or menu is used.
		ShareSDK.initSDK(ctx);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				ctx.getString(R.string.app_name));
		oks.setTitle(forward.getTitle());
		oks.setTitleUrl(forward.getLink());
		oks.setText(forward.getDescription());
		oks.setImageUrl(forward.getShareImageUrl());
		oks.setUrl(forward.getLink());
		oks.setComment(forward.getDescription());
		oks.setSite(ctx.getString(R.string.wozhuzhe));
		oks.setSiteUrl(forward.getLink());

		oks.show(ctx);

	}

	/**
	 * Chooses the platform from target. QQ is matched ignoring case, WeChat only exactly.
	 */
	final void shareToPlatform(Context ctx, Forward forward, String target) {

		ShareSDK.initSDK(ctx);

		Platform platform = null;
		// QQ's parameter class carries the content for both targets; only WeChat sets the webpage
		// share type.
		QQ.ShareParams sp = new QQ.ShareParams();
		if (target.equalsIgnoreCase(C.ToQQShare)) {
			platform = ShareSDK.getPlatform(QQ.NAME);
		} else if (target.equals(C.ToWeChatShare)) {
			platform = ShareSDK.getPlatform("Wechat");
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}

		sp.setTitle(forward.getTitle());
		sp.setTitleUrl(forward.getLink());
		sp.setText(forward.getDescription());
		sp.setImageUrl(forward.getShareImageUrl());
		sp.setUrl(forward.getLink());
		sp.setComment(forward.getDescription());
		sp.setSite(ctx.getString(R.string.wozhuzhe));
		sp.setSiteUrl(forward.getLink());

		platform.share(sp);

	}

}
