/*
 * Binds conversations to conversation_item rows in a compact form. Each row shows a one-line
 * summary of the last message, chosen by its type, plus either the chat user's avatar and alias or
 * the group's title and icon. The time and unread views are always made invisible but keep their
 * space.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class RecentConversationAdapter extends ListDataAdapter {

    public RecentConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        _Conversation conversation = (_Conversation) items.get(position);

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.conversation_item, parent, false);
        }

        RoundImageView avatar = ViewHolder.findViewById(view, R.id.iv_recent_avatar);
        TextView name = ViewHolder.findViewById(view, R.id.recent_time_text);
        TextView msg = ViewHolder.findViewById(view, R.id.recent_msg_text);
        TextView time = ViewHolder.findViewById(view, R.id.recent_teim_text);
        TextView unreadView = ViewHolder.findViewById(view, R.id.recent_unread);

        // A conversation without a last message is returned without binding, so a recycled view
        // keeps the text it already had.
        Msg msgM = conversation.getMsg();

        if (msgM != null) {

            // Types are compared one by one; a type that matches none of these branches leaves the
            // summary text unchanged.
            if (msgM.getType() == Msg.Type.Text.value) {
                msg.setText(ExpressionUtils.replaceExpressionsSampled(this.context, msgM.getContent(), 2));
            } else if (msgM.getType() == Msg.Type.Image.value) {
                String str = "[" + WZZApp.getInstance().getString(R.string.image) + "]";

                msg.setText(str);
            } else if (msgM.getType() == Msg.Type.Location.value) {
                String content = msgM.getContent();

                if (content == null || content.equals("")) {
                } else {
                    // Only the text before the first & is shown: "Main St&more" becomes the
                    // position label followed by "Main St".
                    String addr = content.split("&")[0];
                    msg.setText("[" + WZZApp.getInstance().getString(R.string.position) + "]" +
                            addr);
                }
            } else if (msgM.getType() == Msg.Type.Audio.value) {
                String str = "[" + WZZApp.getInstance().getString(R.string.audio) + "]";
                msg.setText(str);
            } else if (msgM.getType() == Msg.Type.Topic.value) {
                String str = "[" + WZZApp.getInstance().getString(R.string.topic) + "]";
                msg.setText(str);
            } else if (msgM.getType() == Msg.Type.FirendApp.value) {

                msg.setText(msgM.getContent());
            } else if (msgM.getType() == Msg.Type.FirendAppPass.value) {

                msg.setText(msgM.getContent());
            }

            // Single rooms read the chat user; every other room type is treated as a group.
            if (msgM.getRoomType() == Msg.RoomType.Single.value) {
                _User chatUser = conversation.getChatUser();

                // A null or empty avatar URL uses the bundled default drawable instead of
                // ImageLoader.
                String avatarUrl = chatUser.getUserPictureUrl();

                if (avatarUrl == null || avatarUrl.equals("")) {
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.img_user_avatar_default);
                    avatar.setImageDrawable(drawable);
                } else {
                    ImageLoader.getInstance()
                            .displayImage(avatarUrl, avatar, PhotoUtil.avatarImageOptions);
                }
                name.setText(chatUser.getAlais());
            } else {
                _ChatGroup chatGroup = conversation.getChatGroup();

                // A missing group leaves the name view as it was. When the group exists, its
                // title, not its name, is shown.
                if (chatGroup != null) {
                    name.setText(chatGroup.getTitle());
                }

                Drawable drawable = this.context.getResources().getDrawable(R.drawable.img_group_icon);
                avatar.setImageDrawable(drawable);
            }

            // INVISIBLE rather than GONE keeps both views' space in the layout.
            time.setVisibility(View.INVISIBLE);

            unreadView.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
