/*
 * Binds each conversation to a conversation_item row. It picks the name and avatar by case
 * (stranger, single chat or group), summarizes the last message by its type, formats the message
 * time and shows an unread badge. Every row also has a right-hand pane whose width comes from the
 * constructor. A click on that pane goes through ConversationItemClickListener to the
 * ItemClickListener set with setItemClickListener, together with the row position.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.GroupFaceLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

import org.xsl781.log.Logger;

public class ConversationAdapter extends ListDataAdapter {

    /**
     * ConversationItemClickListener reads this when the click happens, so while it is null, clicks
     * on a row's right pane do nothing.
     */
    ItemClickListener clickListener = null;
    /**
     * Width applied to every row's item_right pane in getView.
     */
    private int itemRightWidth = 0;

    public interface ItemClickListener {
        public void onConversationDeleteClick(View view, int position);
    }

    public ConversationAdapter(Context context, int itemRightWidth) {
        super(context);
        this.itemRightWidth = itemRightWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        _Conversation conversation = (_Conversation) items.get(position);

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.conversation_item, parent, false);
        }

        RoundImageView avatar = ViewHolder.findViewById(view, R.id.iv_recent_avatar);
        System.out.println("=======设置头像 用户头像 序号" + position);

        TextView name = ViewHolder.findViewById(view, R.id.recent_time_text);

        TextView msg = ViewHolder.findViewById(view, R.id.recent_msg_text);

        TextView time = ViewHolder.findViewById(view, R.id.recent_teim_text);

        TextView unreadView = ViewHolder.findViewById(view, R.id.recent_unread);

        GroupFaceLayout groupFaceLayout = ViewHolder.findViewById(view, R.id.item_group_face_layout);


        RelativeLayout item_left = (RelativeLayout) view.findViewById(R.id.item_left);
        RelativeLayout item_right = (RelativeLayout) view.findViewById(R.id.item_right);

        LinearLayout.LayoutParams item_left_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        item_left.setLayoutParams(item_left_lp);

        LinearLayout.LayoutParams item_right_lp = new LinearLayout.LayoutParams(
                itemRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        item_right.setLayoutParams(item_right_lp);

        // A new listener is created on every bind and captures this row's position, so a recycled
        // view never reports the position it had before.
        item_right.setOnClickListener(new ConversationItemClickListener(this, position));


        Msg msgM = conversation.getMsg();

        // Strangers get a fixed name and icon without looking at the message's room type.
        if (conversation.getDataType() == _Conversation.DataType.STRANGER.getValue()) {
            name.setText(R.string.neighbour);
            avatar.setImageResource(R.drawable.img_conver_stranger_icon);
        } else {

            // Without a last message the row cannot be summarized, so a freshly inflated, unbound
            // layout is returned instead of the recycled view.
            if (msgM == null) {
                Logger.getLogger(ConversationAdapter.class).log("msg 为空");

                view = inflater.inflate(R.layout.conversation_item, parent, false);
                return view;
            }

            if (msgM.getRoomType() == Msg.RoomType.Single.value) {
                _User chatUser = conversation.getChatUser();

                String avatarUrl = chatUser.getUserPictureUrl();

                // A null or empty URL uses the bundled default avatar instead of ImageLoader.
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
                if (chatGroup != null) {
                    name.setText(chatGroup.getName());
                } else {
                    // Set explicitly so a recycled row does not keep another conversation's name.
                    name.setText("");
                }

                avatar.setImageResource(R.drawable.img_group_icon);
            }
        }

        time.setText(TimeUtils.millisecs2DateString(msgM.getCreatedAt().getTime()));

        int unreadMsgCount = conversation.getUnReadCount();

        // Non-text types show a bracketed label. Text runs through ExpressionUtils, and any other
        // type shows its raw content.
        switch (Msg.Type.fromInt(msgM.getType())) {
            case Text:

                msg.setText(ExpressionUtils.replaceExpressionsSampled(this.context, msgM.getContent(), 2));
                break;
            case Image:

                String str = "[" + WZZApp.getInstance().getString(R.string.image) + "]";

                msg.setText(str);
                break;
            case Audio:
                str = "[" + WZZApp.getInstance().getString(R.string.audio) + "]";
                msg.setText(str);
                break;
            case Location:
                String content = msgM.getContent();

                if (content == null || content.equals("")) {
                } else {
                    // Only the part before the first & is shown, so content "Main St&more" becomes
                    // the position label followed by "Main St". Null or empty content leaves the
                    // text as it was.
                    String addr = content.split("&")[0];
                    msg.setText("[" + WZZApp.getInstance().getString(R.string.position) + "]" +
                            addr);
                }

                break;
            case Topic:
                str = "[" + WZZApp.getInstance().getString(R.string.topic) + "]";
                msg.setText(str);
                break;
            default:
                msg.setText(msgM.getContent());
        }


        // A count of 3 shows a visible badge reading "3"; zero or less hides the badge entirely.
        if (unreadMsgCount > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(unreadMsgCount + "");
        } else {
            unreadView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Replaces any earlier listener. Rows already bound use the new one on their next click,
     * because they read the field at that moment.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
