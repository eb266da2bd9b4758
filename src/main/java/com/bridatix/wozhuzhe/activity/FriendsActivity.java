/*
 * Shows the user's friends in a swipeable list sorted by sort letter, with a letter sidebar for
 * jumping, a search box for filtering and a swipe delete. Each onResume starts LoadFriendsTask.
 * showFriends rebuilds the friends field through sortFriends, which gives every friend a sort
 * letter taken from the alias. filterFriends filters and sorts that field into the adapter.
 * Tapping a friend row opens ChatActivity with the friend's id, and the swipe delete starts
 * DeleteFriendshipTask.
 */
package com.bridatix.wozhuzhe.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.FriendListAdapter;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.CharacterParser;
import com.bridatix.wozhuzhe.util.PinyinComparator;
import com.bridatix.wozhuzhe.view.ClearEditText;
import com.bridatix.wozhuzhe.view.EnLetterView;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表界面
 */
@SuppressLint("InflateParams")
public class FriendsActivity extends WZZBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		FriendListAdapter.OnFriendClickListener {

	ClearEditText searchEdit;
	TextView dialogText;
	SwipeListView friendList;
	EnLetterView letterView;
	FriendListAdapter friendAdapter;
	HeaderLayout header;
	ImageView emptyImage;
	CharacterParser characterParser;
	PinyinComparator pinyinComparator;
	/**
	 * This master list is what filterFriends reads; sortFriends clears and refills it in place.
	 */
	List<_User> friends = new ArrayList<_User>();

	/**
	 * Built at field initialisation, so it is never null when onFriendDeleteClick checks it.
	 */
	private SwipeListView.ClickItemListener clickItemListener = new FriendItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initViews();
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		header = (HeaderLayout) findViewById(R.id.headerLayout);
		header.showTitle(WZZApp.getInstance().getString(R.string.friend));
		header.showLeftBackButton();
		emptyImage = (ImageView) findViewById(R.id.nothing_in_contact);

		initFriendList();
		initLetterView();
		initSearch();
	}

	private void initSearch() {
		// 根据输入框输入值的改变来过滤搜索
		searchEdit = (ClearEditText) findViewById(R.id.et_msg_search);
		searchEdit.addTextChangedListener(new FriendSearchWatcher(this));

	}

	/**
	 * An empty filter uses the whole friends list. Otherwise a friend matches when the alias
	 * contains the text or when the spelling from CharacterParser.getSelling starts with it;
	 * friends without an alias are skipped. For example, "zh" matches a friend whose alias
	 * spelling begins with "zh".
	 */
	void filterFriends(String filterStr) {
		List<_User> filterNames = new ArrayList<_User>();
		if (TextUtils.isEmpty(filterStr)) {
			// With an empty filter this is the friends list itself, so the sort below reorders
			// friends in place.
			filterNames = friends;
		} else {
			filterNames.clear();
			for (_User friend : friends) {

				String alais = friend.getAlais();
				if (alais != null) {
					if (alais.indexOf(filterStr.toString()) != -1 || CharacterParser.getSelling(alais).startsWith(filterStr.toString())) {
						filterNames.add(friend);
					}
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterNames, pinyinComparator);
		friendAdapter.setList(filterNames);
	}

	/**
	 * Null entries are dropped. Each friend that is kept gets its sort letter from the alias
	 * before the sort runs.
	 */
	private void sortFriends(List users) {
		friends.clear();
		for (int i = 0, size = users.size(); i < size; i++) {
			_User friend = (_User) users.get(i);
			if (friend != null) {
				friend.setSortLetters(CharacterParser.getSortLetter(friend.getAlais()));
				friends.add(friend);
			}
		}

		// 根据a-z进行排序
		Collections.sort(friends, pinyinComparator);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initFriendList() {
		friendList = (SwipeListView) activity.findViewById(R.id.list_friends);
		friendList.setMaxNoSwipePosition(1);
		friendAdapter = new FriendListAdapter(this, friends, friendList.getRightViewWidth());
		friendAdapter.setOnFriendClickListener(this);
		friendList.setAdapter(friendAdapter);
		friendList.setOnItemClickListener(this);
		// This is the same listener object that onFriendDeleteClick checks for null.
		friendList.setClickItemListener(clickItemListener);
	}

	private void initLetterView() {
		letterView = (EnLetterView) activity.findViewById(R.id.right_letter);
		dialogText = (TextView) activity.findViewById(R.id.dialog);
		letterView.setTextView(dialogText);

		FriendsLetterListener letterListener = new FriendsLetterListener();
		letterView.setOnTouchingLetterChangedListener(letterListener);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A null or empty list returns early and keeps the earlier entries. Otherwise it refreshes the
	 * friends field and passes the list to the adapter, creating the adapter only if none exists.
	 */
	void showFriends(boolean entireRefresh, List users) {

		if (users == null || users.size() == 0)
			return;

		sortFriends(users);

		if (friendAdapter == null) {
			friendAdapter = new FriendListAdapter(this, users, friendList.getRightViewWidth());
			friendList.setAdapter(friendAdapter);
		} else {
			friendAdapter.setList(users);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Friends load again on every resume, so changes made on other screens show up when the
		// user returns.
		loadFriends();
	}

	public void loadFriends() {
		new LoadFriendsTask(this, activity, false).execute();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// view type 2 is a friend row
		if (friendAdapter.getItemViewType(position) == 2) {
			_User user = (_User) friendAdapter.getItem(position);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatUserId", user.getObjectId());
			startActivity(intent);
		}
	}

	private class FriendsLetterListener implements EnLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// view type 1 is a letter separator row
			for (int i = 1; i < friendAdapter.getCount(); i++) {
				if (friendAdapter.getItemViewType(i) == 1 && s.equals(friendAdapter.getList().get(i - 1))) {
					friendList.setSelection(i);
					break;
				}
			}
		}

	}

	private void deleteFriend(_User user) {
		new DeleteFriendshipTask(this, activity, user).execute();
	}

	@Override
	public void onFriendDeleteClick(View view, int position) {
		// Only friend rows (view type 2) can be deleted; a delete on a separator row does nothing.
		if (clickItemListener != null && friendAdapter.getItemViewType(position) == 2) {
			deleteFriend((_User) friendAdapter.getItem(position));
		}
	}
}
