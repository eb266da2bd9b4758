/*
 * Renders a list of _Comment entries as praise rows, each with the user's avatar, alias and update
 * time. Avatar taps go to a TopicPraisePictureListener that returns that comment's user.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class TopicPraiseAdapter extends ListDataAdapter {

    public TopicPraiseAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_praise_list_item, null);
        }
        // Each non-null comment is expected to carry a user, which is read below without a null
        // check.
        _Comment comment = (_Comment) items.get(position);
        if (comment != null) {
            RoundImageView userFace = ViewHolder.findViewById(convertView, R.id.topic_praise_user_face);
            TextView userName = ViewHolder.findViewById(convertView, R.id.topic_praise_user_name);
            TextView createDt = ViewHolder.findViewById(convertView, R.id.topic_praise_comment_create_dt);

            ImageLoader.getInstance().displayImage(comment.getUser().getUserPictureUrl(), userFace, PhotoUtil.normalImageOptions);

            // A new listener per bind so a recycled avatar reports this row's user.
            userFace.setonClickUserPictureListener(new TopicPraisePictureListener(this, comment));

            userName.setText(comment.getUser().getAlais());
            // Shows the update time, not the creation time, converted from epoch milliseconds by
            // TimeUtils.
            createDt.setText(TimeUtils.millisecs2DateString(comment.getUpdatedAt().getTime()));

        }
        return convertView;

    }

}
