/*
 * Publishes a new topic from TopicPublishpActivity. It uploads the clipped and original images as
 * AVFiles, builds a valid Topic owned by the current user in that user's block, and saves it
 * remotely. On success it opens WZZMainActivity tagged "newTopic" and closes the clip and publish
 * screens. On failure it shows a toast and re-enables the publish button.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class TopicPublishTask extends NetAsyncTask {

    final TopicPublishpActivity activity;

    TopicPublishTask(TopicPublishpActivity topicPublishpActivity, Context ctx,
                     boolean showDialog) {
        super(ctx, showDialog);
        this.activity = topicPublishpActivity;
    }

    @Override
    protected void doInBack() throws Exception {
        AVFile clipFile = AVFile
                .withAbsoluteLocalPath("clip", activity.clipPath);
        AVFile originalFile = AVFile.withAbsoluteLocalPath("original",
                activity.originalPath);
        // Both files are saved before the topic refers to them. If either save throws, no topic is
        // built or saved.
        clipFile.save();
        originalFile.save();
        Topic topic = new Topic();
        topic.setOwner(User.getCurrent());
        topic.setTitle(activity.title);
        // The title is also used as the content.
        topic.setContent(activity.title);
        topic.setBlock(User.getCurrent().getBlock());
        topic.setFaceImg(clipFile);
        topic.setOriginImg(originalFile);
        topic.setValid(true);
        TopicManager.getInstance().saveRemoteTopic(topic);
    }

    @Override
    protected void onPost(Exception exception) {
        if (exception != null) {
            if (exception instanceof AVException) {
                Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                Utils.toast(exception.getMessage());
            }
            // The publish button is enabled again only on failure.
            activity.rightTextButton.setEnabled(true);
        } else {
            Intent intent = new Intent(activity, WZZMainActivity.class);
            intent.putExtra("tag", "newTopic");
            activity.startActivity(intent);

            // ImageClipActivity.instance is static, and it is finished only when it is set.
            if (null != ImageClipActivity.instance) {
                ImageClipActivity.instance.finish();
            }
            activity.finish();
        }
    }
}
