/*
 * Lists incoming friend requests. onCreate installs an empty FriendRequestAdapter, and
 * loadRequests fills it from FriendService in a SimpleNetTask. A long press opens a confirm
 * dialog; its NewFriendDeleteListener gets the row position and the Friend, and deleteFriend
 * passes them with this activity to DeleteFriendTask.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.FriendRequestAdapter;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.SimpleNetTask;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：别人发给我的好友请求，每行可同意或拒绝，长按删除该请求。
 */
public class NewFriendActivity extends WZZBaseActivity implements AdapterView.OnItemLongClickListener {

	ListView requestList;
	FriendRequestAdapter friendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.new_friends);
		headerLayout.showLeftBackButton();
		requestList = (ListView) findViewById(R.id.newfriendList);
		// The list starts empty until loadRequests finishes.
		friendAdapter = new FriendRequestAdapter(this, new ArrayList());
		requestList.setAdapter(friendAdapter);
		requestList.setOnItemLongClickListener(this);
		loadRequests();
	}

	private void loadRequests() {
		new SimpleNetTask(this) {
			List<Friend> requests;

			@Override
			protected void doInBack() throws AVException {
				requests = FriendService.getInstance().getIncomingRequests();
			}

			@Override
			protected void onSucceed() {
				// A null result leaves the list as it is.
				if (requests != null)
					friendAdapter.replaceData(requests);
			}
		}.execute();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The Friend is taken when the dialog is built, so confirming acts on the row that was
		// long-pressed.
		new AlertDialog.Builder(this).setMessage(R.string.deleteFriendRequest)
				.setPositiveButton(R.string.sure, new NewFriendDeleteListener(this, position, (Friend) friendAdapter.getItem(position)))
				.setNegativeButton(R.string.cancel, null).show();
		// Returning true consumes the long press, so no normal item click fires as well.
		return true;
	}

	void deleteFriend(int position, Friend f) {
		new DeleteFriendTask(this, this, position, f).execute();
	}
}
