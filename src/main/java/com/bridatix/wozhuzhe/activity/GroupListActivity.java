/*
 * Lists the user's chat groups and opens ChatActivity in group mode for the tapped group. The
 * ListView is looked up before initList attaches a GroupListAdapter built on the groups field.
 * Each onResume starts LoadGroupsTask to load the groups again.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.GroupListAdapter;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends WZZBaseActivity implements AdapterView.OnItemClickListener {

	ListView groupListView;
	GroupListAdapter groupAdapter;
	List groups = new ArrayList();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list_activity);
		// initViews must run before initList, because initList calls methods on groupListView,
		// which would still be null.
		initViews();
		initHeader();
		initList();
	}

	protected void onResume() {
		super.onResume();
		loadGroups();
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.group);
		headerLayout.showLeftBackButton();
	}

	private void initList() {
		groupAdapter = new GroupListAdapter(activity, groups);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(this);
	}

	private void loadGroups() {
		new LoadGroupsTask(this, activity).execute();
	}

	private void initViews() {
		groupListView = (ListView) GroupListActivity.this.findViewById(R.id.groupList);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The group comes from the clicked view's own adapter, and the chat opens with its object
		// id and singleChat set to false.
		_ChatGroup group = (_ChatGroup) parent.getAdapter().getItem(position);
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("groupId", group.getObjectId());
		intent.putExtra("singleChat", false);
		startActivity(intent);
	}
}
