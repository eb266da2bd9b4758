/*
 * Shows friends grouped under letter headers, with a fixed header row at position 0 for adding
 * friends and opening groups. buildIndex flattens the users into one list in which each letter
 * string is followed by the users whose sort letter matches, and it records a count per letter.
 * Every adapter position is shifted by one for the header row, so getItem(p) reads index p-1 and
 * getCount adds one. getView uses the row type (0 header, 1 letter, 2 user) to choose which layout
 * to inflate and how to fill it.
 */
package com.bridatix.wozhuzhe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.activity.AddFriendActivity;
import com.bridatix.wozhuzhe.activity.GroupListActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Letter groups in display order. A user whose uppercased first sort character matches none of
     * these entries is left out of the list.
     */
    String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Context context;
    // 作为adapter的数据存储
    private List users;
    // 存储每一个首字母对应的list中记录的个数
    private HashMap letterCounts;
    /**
     * Width handed in by the caller, applied in pixels to the clickable right-hand area of each
     * user row.
     */
    private int itemWidth = 0;
    /**
     * These holders are fields, not locals. A getView call for one row type leaves the other
     * type's holder from an earlier row in place.
     */
    LetterHolder letterItem = null;
    FriendViewHolder friendItem = null;
    OnFriendClickListener clickListener = null;

    /**
     * Builds the grouped list at once, so usersList must be non-null and each user needs a
     * non-empty sort-letter string.
     */
    public FriendListAdapter(Context ctx, List usersList, int width) {
        this.context = ctx;
        this.itemWidth = width;
        buildIndex(usersList);
    }

    public List getList() {
        return this.users;
    }

    /**
     * Rebuilds users and letterCounts before notifying, so the passed list itself is not kept.
     * getList returns the grouped list, including the letter strings.
     */
    public void setList(List list) {
        buildIndex(list);
        notifyDataSetChanged();
    }

    /**
     * Updates the letter count first, then removes the user. When the count was one, the letter
     * header string is removed too, so no empty group stays on screen.
     */
    public void removeUser(_User user) {
        decrementLetterCount(user);
        users.remove(user);
        notifyDataSetChanged();
    }

    private void decrementLetterCount(_User user) {
        // Same key as buildIndex uses: sort letters "bob" give the key "B".
        String letter = user.getSortLetters().toUpperCase().charAt(0) + "";
        if (letter == null || letter.length() == 0 || letterCounts.get(letter) == null)
            return;
        // A count of "1" means this user is the last in the group, so the header string and the
        // key are both dropped. Otherwise the count goes down by one, for example from "3" to "2".
        if (Integer.parseInt((String) letterCounts.get(letter)) == 1) {
            users.remove(letter);
            letterCounts.remove(letter);
        } else {
            int count = Integer.parseInt((String) letterCounts.get(letter)) - 1;
            letterCounts.put(letter, count + "");
        }
    }

    @Override
    public int getCount() {
        // A null or empty list still gives one row, the fixed header.
        if (users == null || users.size() == 0)
            return 1;
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no item. getView asks only for positions from 1 on,
        // which map to users index position - 1.
        return users.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        if (position == 0)
            return 0;
        return position - 1 > 0 ? position : position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, an entry equal to one of the letter strings is type 1, and
        // anything else is type 2, a user row.
        if (position == 0) return 0;
        for (int i = 0; i < letters.length; i++) {
            if (users.get(position - 1).equals(letters[i])) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // A new view gets a holder stored in its tag, and a recycled view reuses that holder. This
        // works because the ListView hands back only views made for the same type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = createHeaderView();
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_user_friend_letter, null);
                    letterItem = new LetterHolder();
                    letterItem.letterView = (TextView) convertView.findViewById(R.id.alpha);
                    convertView.setTag(letterItem);
                    convertView.setOnTouchListener(new ConsumeTouchListener(this));
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_user_friend, null);
                    friendItem = new FriendViewHolder();
                    friendItem.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
                    friendItem.signView = (TextView) convertView.findViewById(R.id.tv_friend_sign);
                    friendItem.avatarView = (RoundImageView) convertView.findViewById(R.id.img_friend_avatar);
                    friendItem.itemRight = (RelativeLayout) convertView.findViewById(R.id.item_right);
                    convertView.setTag(friendItem);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    letterItem = (LetterHolder) convertView.getTag();
                    break;
                case 2:
                    friendItem = (FriendViewHolder) convertView.getTag();
                    break;
            }
        }

        // The header row is fully set up in createHeaderView and needs no binding per position.
        if (type != 0) {
            Object item = getItem(position);
            switch (type) {
                case 1:
                    letterItem.letterView.setText(item.toString());
                    break;
                case 2:
                    _User user = (_User) item;
                    UserService.getInstance().displayAvatar(user.getUserPictureUrl(), friendItem.avatarView);
                    // A new listener on each bind ties the avatar to the user shown now. Without
                    // it, a recycled view would report the user it showed before.
                    friendItem.avatarView.setonClickUserPictureListener(new AvatarClickListener(this, user));
                    friendItem.nameView.setText(user.getAlais());
                    friendItem.signView.setText(user.getSign());
                    // 设置右侧可点击区域的宽度
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    friendItem.itemRight.setLayoutParams(lp);
                    // Passes the adapter position, which counts the header row, so it is one more
                    // than the matching index in getList().
                    friendItem.itemRight.setOnClickListener(new FriendItemClickListener(this, position));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Both header actions use this adapter as their click listener, and onClick tells them apart
     * by view id.
     */
    private View createHeaderView() {
        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.include_new_friend, null);
        LinearLayout layout_add_friend = (LinearLayout) headerView.findViewById(R.id.layout_add_friend);
        LinearLayout layout_group = (LinearLayout) headerView.findViewById(R.id.layout_group);
        layout_add_friend.setOnClickListener(this);
        layout_group.setOnClickListener(this);
        return headerView;
    }

    /**
     * Scans the whole input once per letter, 27 passes in all. Users therefore come out in letter
     * order and keep their input order within a group. For example, sort letters "b", "a", "b"
     * give ["A", a, "B", b1, b2], with counts A="1" and B="2".
     */
    private void buildIndex(List list) {
        users = new ArrayList();
        letterCounts = new HashMap();
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            // 存储临时的letter个数
            int letterCount = 0;
            // 标记该字母是否插入过，用于判断该字母是否是以新字母开头，是直接插入，否将计数器叠加，直到遇到下一个字母。
            boolean inserted = false;
            for (int j = 0; j < list.size(); j++) {
                // The current user is skipped by reference identity (!=), not by equals.
                if (letter.equals(((_User) list.get(j)).getSortLetters().toUpperCase().charAt(0) + "")
                        && list.get(j) != _User.getCurUser()) {
                    if (!inserted) {
                        users.add(letter);
                        inserted = true;
                    }
                    users.add(list.get(j));
                    letterCount++;
                }
            }
            // Every letter gets an entry, "0" when no user matched.
            letterCounts.put(letter, letterCount + "");
        }
    }

    public void setOnFriendClickListener(OnFriendClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public interface OnFriendClickListener {
        public void onFriendDeleteClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_friend:
                Utils.goActivity(context, AddFriendActivity.class);
                break;
            case R.id.layout_group:
                Utils.goActivity(context, GroupListActivity.class);
                break;
        }
    }

    static class FriendViewHolder {
        RoundImageView avatarView;
        TextView nameView;
        TextView signView;
        RelativeLayout itemRight;
    }

    static class LetterHolder {
        TextView letterView;
    }
}
