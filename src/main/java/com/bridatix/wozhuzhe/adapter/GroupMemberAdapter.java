/*
 * Shows group members as checkable rows sorted by pinyin, with a letter header only on the first
 * row of each letter group. The constructor gives each user a sort letter from its alias and sorts
 * the passed list in place. setSelectedUsers maps users to row positions by objectId. In
 * selectable mode those positions are drawn as disabled checkboxes, while setSelectable(false)
 * hides every checkbox.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.CharacterParser;
import com.bridatix.wozhuzhe.util.ChatUtils;
import com.bridatix.wozhuzhe.util.PinyinComparator;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员
 * 
 */
public class GroupMemberAdapter extends CheckableAdapter {

	/**
	 * Row indices of already selected users, rebuilt from selectedUsers; null until a non-empty
	 * selection is set.
	 */
	private List selectedPositions;
	private List selectedUsers;
	private boolean selectable = true;
	private List positionCache = new ArrayList<>();

	/**
	 * 
	 * @param context
	 * @param items
	 *            成员
	 */
	public GroupMemberAdapter(Context context, List items) {
		super(context, items);
		for (_User user : (List<_User>) items) // 字母与好友列表一致
			user.setSortLetters(CharacterParser.getSortLetter(user.getAlais()));
		Collections.sort(items, new PinyinComparator());// 根据联系人的拼音进行排序
	}

	/**
	 * Linear scan by objectId that returns the first matching index, or -1 when the user is absent
	 * or the list is empty. Example: items [a, b, c] and a user with b's objectId give 1.
	 */
	private int findPosition(_User user) {
		if (items == null || items.size() == 0) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (((_User) items.get(i)).getObjectId().equals(user.getObjectId())) {
				return i;
			}
		}

		return -1;
	}

	private void updateSelectedPositions() {
		// Only a non-empty selection rebuilds the positions; a null or empty one keeps whatever
		// was computed before.
		if (selectedUsers != null && selectedUsers.size() > 0) {
			selectedPositions = new ArrayList<Integer>();
			for (_User user : (List<_User>) selectedUsers) {
				int pos = findPosition(user);
				// Selected users that are not among the members are dropped.
				if (pos > -1) {
					selectedPositions.add(pos);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_add_members_item, null);
		}
		_User user = (_User) getItem(position);
		TextView alaisScortLetter = ViewHolder.findViewById(convertView, R.id.alais_scort_letter);
		alaisScortLetter.setText(user.getSortLetters());
		CheckBox selector = ViewHolder.findViewById(convertView, R.id.checkbox);
		// A new listener per bind ties the recycled checkbox to this row's position.
		selector.setOnCheckedChangeListener(new CheckChangeListener(position));

		ChatUtils.setUserView(convertView, user);

		// The header is visible on row 0 and wherever the letter differs from the previous row.
		// Example: letters A, A, B show headers on rows 0 and 2.
		if (position > 0 && !isNewLetter((_User) getItem(position - 1), user)) {
			alaisScortLetter.setVisibility(View.GONE);
		} else {
			alaisScortLetter.setVisibility(View.VISIBLE);
		}

		if (selectable) {// 群成员选择
			// Members already selected are drawn disabled with the unable-select drawable, so the
			// user cannot toggle them.
			if (this.selectedPositions != null && selectedPositions.contains(position)) {
				selector.setEnabled(false);
				selector.setButtonDrawable(R.drawable.img_checkbox_unable_select);
			} else {
				selector.setButtonDrawable(R.drawable.checkbox);
				selector.setEnabled(true);
			}
			bindCheckBox(selector, position);

		} else {// 群成员显示
			// INVISIBLE rather than GONE keeps the checkbox's space in the row layout.
			selector.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private boolean isNewLetter(_User last, _User current) {
		if (last.getSortLetters().equals(current.getSortLetters())) {
			return false;
		}
		return true;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Positions are computed against the list as sorted by the constructor, so the list should not
	 * be reordered after this call.
	 */
	public void setSelectedUsers(List selectedUsers) {
		this.selectedUsers = selectedUsers;
		updateSelectedPositions();
	}
}
