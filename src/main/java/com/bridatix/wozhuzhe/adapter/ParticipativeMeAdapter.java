/*
 * Lists the current user's participation records, each a _Comment, as participative_me_item rows.
 * For each record, the related topic is fetched from TopicManager by the comment's topic id and
 * its face image is shown. A flag icon and the text are picked by the record type. Tapping a row
 * opens that topic in the hosting WZZFragActivity through ParticipativeMeClickListener.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class ParticipativeMeAdapter extends ListDataAdapter {

    WZZFragActivity activity;

    public ParticipativeMeAdapter(Context context) {
        super(context);
        // The context must be a WZZFragActivity, or this cast fails; the click listener needs the
        // activity to open topics.
        activity = (WZZFragActivity) context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            view = View.inflate(context, R.layout.participative_me_item, null);
        }

        _Comment comment = (_Comment) items.get(position);

        if (comment != null) {
            ImageView flagImg = ViewHolder.findViewById(view, R.id.participative_item_flag_img);
            TextView topicCreateDt = ViewHolder.findViewById(view, R.id.participative_item_topic_create_dt);
            ImageView topicFaceImg = ViewHolder.findViewById(view, R.id.participative_item_topic_img);
            TextView comment_content = ViewHolder.findViewById(view, R.id.participative_item_topic_comment);

            // May be null when the topic is unknown; then no image is loaded and the row click
            // does nothing.
            _Topic topic = TopicManager.getInstance().getTopic(comment.getTopicId());

            if (topic != null) {
                ImageLoader.getInstance().displayImage(topic.getFaceimg(), topicFaceImg, PhotoUtil.topicImageOptions);
            }

            view.setOnClickListener(new ParticipativeMeClickListener(this, topic));

            // -1 means no type matched, so the flag image is set only for P, C or D.
            int flagImgResId = -1;


            // Reset to visible on every bind because the view may be recycled.
            comment_content.setVisibility(View.VISIBLE);

            // "P" = praise, "C" = comment, "D" = published topic
            if (comment.getType().equalsIgnoreCase("P")) {

                flagImgResId = R.drawable.participative_me_praise;
                comment_content.setText(comment.getContent());
            } else if (comment.getType().equalsIgnoreCase("C")) {

                flagImgResId = R.drawable.participative_me_comment;


                comment_content.setVisibility(View.VISIBLE);

                comment_content.setText(ExpressionUtils.replaceExpressionsSampled(this.context, comment.getContent(), 2));
            } else if (comment.getType().equalsIgnoreCase("D")) {

                flagImgResId = R.drawable.participative_me_publish;

                // A published-topic record shows the topic's content first, then its title. It
                // falls back to the fixed text only when neither is available or the topic is
                // null.
                if (topic != null && !topic.getContent().isEmpty()) {
                    comment_content.setText(ExpressionUtils.replaceExpressionsSampled(this.context, topic.getContent(), 2));
                } else if (topic != null && !topic.getTitle().isEmpty()) {
                    comment_content.setText(ExpressionUtils.replaceExpressionsSampled(this.context, topic.getTitle(), 2));
                } else {
                    comment_content.setText("发表了话题");
                }
            }

            if (flagImgResId > 0)
                flagImg.setImageResource(flagImgResId);

            // The time shown is the record's own creation time, not the topic's.
            topicCreateDt.setText(TimeUtils.millisecs2DateStringMeParticip(comment.getCreatedAt().getTime()));

        }


        return view;
    }
}
