/*
 * Fetches the remote topic by id, raises its complaint count, then submits a complaint for it, so
 * `Complaint.submit` receives the topic with the raised count.
 */
package com.bridatix.wozhuzhe.avobject;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class SubmitComplaintTask extends NetAsyncTask {

	private final String topicId;

	SubmitComplaintTask(Context context, String topicId) {
		super(context);
		this.topicId = topicId;
	}

	@Override
	protected void doInBack() throws AVException {
		final Topic topic = TopicManager.getInstance().getRemoteTopic(topicId);
		topic.incrementComplaintCount();
		Complaint.submit(topic);
	}

	@Override
	protected void onPost(Exception e) {
		// An `AVException` shows the network hint, any other exception shows its own message, and
		// no exception shows the thank-you text.
		if (e != null) {
			if (e instanceof AVException) {
				Utils.toast(R.string.pleaseCheckNetwork);
			} else {
				Utils.toast(e.getMessage());
			}
		} else {
			Utils.toast("我们已经收到您的投诉并将及时处理，谢谢您的支持！");
		}
	}
}
