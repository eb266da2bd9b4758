package com.bridatix.wozhuzhe.service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.avobject.Forward;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

/**
 * 获取最新的转发内容，并分享到指定的目标。
 */
class ShareTask extends NetAsyncTask {
	/**
	 * Fetches the newest Forward in the background, then shares it on the main thread.
	 */
	final ShareHelper shareHelper;
	Forward forward;
	private final String target;


	ShareTask(ShareHelper shareHelper, Context ctx, boolean showDialog,
			String target) {
		super(ctx, showDialog);
		this.shareHelper = shareHelper;
		this.target = target;
	}

	String toWhere = null;

	@Override
	protected void doInBack() throws AVException {
		// Runs off the main thread. If the query throws, toWhere stays null.
		forward = shareHelper.queryLatestForward();
		toWhere = target;
		System.out.println("toWhere:" + toWhere);
	}

	@Override
	protected void onPost(Exception e) {
		// A failed query, a server without a Forward and an empty target all show the network
		// toast. A target that matches none of the C constants does nothing.
		if (e != null || TextUtils.isEmpty(toWhere) || forward == null) {
			Utils.showToast(ctx, "请检查网络!", Toast.LENGTH_SHORT, false);
		} else {

			if (toWhere.equals(C.ToOneKeyShare)) {
				shareHelper.shareWithOneKey(ctx, forward);
			} else if (toWhere.equals(C.ToQQShare)
					|| toWhere.equals(C.ToWeChatShare)) {
				shareHelper.shareToPlatform(ctx, forward, toWhere);
			}
		}
	}
}
