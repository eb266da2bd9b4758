/*
 * Renders each topic in a feed as a participative_us_item row. Each row shows the owner's avatar
 * and alias, the creation time, the face image and title, a praise section listing praiser
 * aliases, and a comment section with one inflated view per comment. getView stores the current
 * topic, comment list and comment container in fields and then calls showComments, which reads
 * them, so the two steps must stay in that order within one bind. For replies addressed to another
 * user, the header text arrives later through UserService and CommentReplyCallback.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class ParticipativeUserAdapter extends ListDataAdapter implements View.OnClickListener {
    /**
     * Overwritten on every getView call, so it holds the most recently bound topic, which is not
     * necessarily the one shown at a given position.
     */
    _Topic topic;
    /**
     * Working state for one bind: set in getView just before showComments reads it.
     */
    private LinearLayout commentList;
    private List comments;


    WZZFragActivity activity;


    public ParticipativeUserAdapter(Context context) {
        super(context);

        // The context must be a WZZFragActivity, which the click listeners use to open topics.
        activity = (WZZFragActivity) context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = View.inflate(this.context, R.layout.participative_us_item, null);
        }

        this.topic = (_Topic) this.items.get(position);

        // A null item returns the view as it is, without rebinding.
        if (topic == null) {
            return view;
        }

        RoundImageView userFaceImg = ViewHolder.findViewById(view, R.id.participative_item_user_face);


        // The rest of the row is bound only when the topic has an owner.
        if (topic.getOwner() != null) {
            /**
             * 这里需要新建一个课以跟踪position对象的监听类
             */
            userFaceImg.setTag(new Integer(position));
            ImageLoader.getInstance().displayImage(topic.getOwner().getUserPictureUrl(), userFaceImg, PhotoUtil.normalImageOptions);
            userFaceImg.setonClickUserPictureListener(new ParticipativeOwnerPictureListener(this));

            TextView user_alais = ViewHolder.findViewById(view, R.id.participative_item_user_name);
            user_alais.setText(topic.getOwner().getAlais());

            TextView topicCreateDt = ViewHolder.findViewById(view, R.id.participative_item_create_dt);
            topicCreateDt.setText(TimeUtils.millisecs2DateString(topic.getCreatedAt().getTime()));

            ImageView topicFaceImg = ViewHolder.findViewById(view, R.id.participative_item_topic_img);

            ImageLoader.getInstance().displayImage(topic.getFaceimg(), topicFaceImg, PhotoUtil.topicImageOptions);

            TextView topicTitle = ViewHolder.findViewById(view, R.id.participative_item_topic_title);

            String title = topic.getTitle();

            // A null or empty title falls back to a fixed placeholder text.
            if (title == null || title.length() == 0) {
                title = "发表了话题";
            }

            topicTitle.setText(title);

            LinearLayout topicItem = ViewHolder.findViewById(view, R.id.participative_item_topic);
            // ParticipativeTopicClickListener reads this tag to look up the topic at click time.
            topicItem.setTag(new Integer(position));
            topicItem.setOnClickListener(new ParticipativeTopicClickListener(this));

            LinearLayout topic_praise_comment_bg = ViewHolder.findViewById(view, R.id.participative_item_topic_praise_comment_bg);
            final LinearLayout topic_praise_face_list = ViewHolder.findViewById(view, R.id.participative_item_topic_praise_face_list);

            TextView topic_praise_name_text = ViewHolder.findViewById(view, R.id.participative_item_text_praise_name);

            final View line = ViewHolder.findViewById(view, R.id.participative_item_line);

            comments = topic.getComments();

            List praises = topic.getPraiseComments();

            // The praise and comment background is hidden only when both lists are null; an empty
            // but non-null list still shows it.
            if (praises == null && comments == null) {
                topic_praise_comment_bg.setVisibility(View.GONE);
            } else {
                topic_praise_comment_bg.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }


            if (praises != null) {
                topic_praise_face_list.setVisibility(View.VISIBLE);
                String name_praise = "";
                // Aliases are joined with commas and no trailing separator: praisers Ann, Bob and
                // Cy give "Ann,Bob,Cy". The loop stops at the first praise without a user and
                // keeps the names gathered so far.
                for (int i = 0; i < praises.size(); i++) {
                    _Comment _comment = (_Comment) praises.get(i);
                    if (_comment.getUser() == null)
                        break;

                    if (i == (praises.size() - 1)) {
                        name_praise += ((_Comment) praises.get(i)).getUser().getAlais();
                    } else {
                        name_praise += ((_Comment) praises.get(i)).getUser().getAlais() + ",";
                    }

                }
                topic_praise_name_text.setText(name_praise);

            } else {
                topic_praise_face_list.setVisibility(View.GONE);
                // The divider is hidden here or below whenever either list is null, so it shows
                // only when both praises and comments exist.
                line.setVisibility(View.GONE);
            }

            commentList = ViewHolder.findViewById(view, R.id.participative_item_comment_list);

            if (null != comments) {
                commentList.setVisibility(View.VISIBLE);
                showComments();
            } else {
                commentList.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private void showComments() {

        // Clears the views left by the previous row in a recycled layout before adding this
        // topic's comments.
        commentList.removeAllViews();

        // An empty list leaves the container cleared but still visible.
        if (null == comments || comments.size() <= 0) {
            return;
        }
        _Comment comment;
        View v;
        for (int i = 0; i < comments.size(); i++) {
            comment = (_Comment) comments.get(i);
            v = createCommentView(comment);
            commentList.addView(v);
        }
    }

    /**
     * Builds one comment line: a colored author header followed by the comment body, with
     * expressions replaced by ExpressionUtils.
     */
    private View createCommentView(_Comment comment) {
        View v = LayoutInflater.from(context).inflate(R.layout.participative_item_comment, null);

        final TextView tx = (TextView) v.findViewById(R.id.topic_comment_user_alais);

        CharSequence spannableString = ExpressionUtils.replaceExpressionsSampled(context, comment.getContent(),
                2);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.participative_item_comment));

        // With no addressed user, the header is "alias: " and the span covers the alias and the
        // colon; for "Ann: " it covers [0,4).
        if (comment.getAtUserId() == null) {
            String name = comment.getUser().getAlais() + ": ";
            SpannableString sp = new SpannableString(name);
            sp.setSpan(blackSpan, 0, name.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tx.setText(sp);
            tx.append(spannableString);
        } else {
            ResultCallback<_User> callback = new CommentReplyCallback(this, comment, blackSpan, tx, spannableString);

            // The view is returned before this load finishes. The callback fills in tx later, so
            // the line stays empty until then.
            UserService.getInstance().loadUserAsync(comment.getAtUserId(), callback);

        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
