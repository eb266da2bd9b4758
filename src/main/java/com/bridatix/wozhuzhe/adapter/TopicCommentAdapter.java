/*
 * Builds one comment row per call from a _Comment. The row shows the author's avatar and alias in
 * the comment colour, the body with expressions replaced, an optional reply prefix naming atUser,
 * and the creation time. Avatar taps go to a CommentAvatarClickListener built with this adapter
 * and the comment.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

/**
 * Renders comment rows. Every entry in items is cast to _Comment, so the list must hold only
 * comments.
 */
public class TopicCommentAdapter extends ListDataAdapter {

    public TopicCommentAdapter(Context context) {
        super(context);
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in convertView is not reused, so no
        // recycled row can carry over avatar, name or listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.comment, null);
        _Comment comment = (_Comment) items.get(position);
        // A null entry returns null in place of a row.
        if (comment == null)
            return null;
        /** 评论者头像 */
        RoundImageView commentOwnerImg = (RoundImageView) ViewHolder.findViewById(convertView, R.id.comment_owner_face);
        /** 评论者名称 */
        TextView comment_alais = (TextView) ViewHolder.findViewById(convertView, R.id.topic_comment_alais);
        // With no user, the avatar and name keep their layout defaults and the avatar gets no
        // click listener.
        if (comment.getUser() != null) {
            // ImageLoader loads the picture in the background and sets it on commentOwnerImg when
            // it is done, using normalImageOptions.
            ImageLoader.getInstance().displayImage(comment.getUser().getUserPictureUrl(), commentOwnerImg, PhotoUtil.normalImageOptions);
            // A new listener is made for each row, and only when the comment has a user.
            commentOwnerImg.setonClickUserPictureListener(new CommentAvatarClickListener(this, comment));
            // The colour span covers the whole alias, from index 0 to its length.
            SpannableString ss = new SpannableString(comment.getUser().getAlais());
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.participative_item_comment)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment_alais.setText(ss);
        }
        /** 评论内容 */
        TextView topic_comment_content = (TextView) ViewHolder.findViewById(convertView, R.id.comment_content);
        // Expression replacement runs before the branch, so the same converted text is used as the
        // plain body or appended after the reply prefix.
        CharSequence commentContent = ExpressionUtils.replaceExpressionsSampled(context, comment.getContent(), 2);
        if (comment.getAtUser() != null) {
            // Prefix is "回复" + alias + ":". For alias "Tom" the text is "回复Tom:", indexOf("复") + 1
            // = 2 and indexOf(":") = 5. The alias colour covers 2..6 (alias and colon), the size
            // covers 2..5 (alias only), and grey covers 0..2 ("回复").
            String text = "回复" + comment.getAtUser().getAlais() + ":";
            SpannableString span = new SpannableString(text);
            // indexOf("复") is always 1 because the text starts with "回复", so every span that
            // begins at the alias starts at 2. indexOf(":") finds the first colon, so a colon
            // inside the alias ends the coloured and sized ranges at that point.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.participative_item_comment)), text.indexOf("复") + 1,
                    text.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // false means the size is in pixels, not dip, which matches getDimensionPixelSize.
            span.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.message_text_size), false),
                    text.indexOf("复") + 1, text.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.LIGHT_GRAY)), 0, text.indexOf("复") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topic_comment_content.setText(span);
            // append keeps the spans set on the prefix and adds the content after it.
            topic_comment_content.append(commentContent);
        } else {
            topic_comment_content.setText(commentContent);
        }
        TextView createdAtTextView = (TextView) ViewHolder.findViewById(convertView, R.id.comment_create_dt);
        // getCreatedAt() must be non-null here.
        createdAtTextView.setText(TimeUtils.millisecs2DateStringNew(comment.getCreatedAt().getTime()));
        return convertView;
    }
}
