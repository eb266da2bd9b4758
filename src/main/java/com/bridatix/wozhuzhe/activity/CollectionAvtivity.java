/*
 * Shows the current user's collected topics in an XListView that supports pull-to-refresh and
 * load-more. onCreate stores the activity in the static instance, sets up the header and list, and
 * starts LoadMoreCollectionTask for the first load. A pull runs LoadCollectionTask instead.
 * stopListRefresh ends both list animations, and showEmptyView reveals the empty-state layout and
 * gives its button a ShowTopicClickListener.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.CollectedTopicAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

public class CollectionAvtivity extends WZZBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Holds the most recently created instance; it is set in onCreate.
	 */
	public static CollectionAvtivity instance;
	private HeaderLayout header;
	RelativeLayout emptyView;
	XListView listView = null;
	CollectedTopicAdapter adapter = null;
	private final int pageSize = 10;

	/**
	 * Created lazily, so every caller gets the same adapter.
	 */
	public CollectedTopicAdapter getAdapter() {
		if (adapter == null) {
			adapter = new CollectedTopicAdapter(this);
		}
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_discovery);
		instance = this;
		initHeader();
		initList();
		loadMoreCollections();
	}

	private void initHeader() {
		header = (HeaderLayout) findViewById(R.id.headerLayout);
		header.showTitle(R.string.collect);
		header.showLeftBackButton(this);
	}

	private void initList() {
		listView = (XListView) findViewById(R.id.topic_list);
		listView.setXListViewListener(this);
		// The adapter is attached only when User.getCurrent() returns a user; otherwise the list
		// has no adapter.
		if (User.getCurrent() != null) {
			listView.setAdapter(getAdapter());
		}
	}

	final void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refreshCollections();
	}

	@Override
	public void onLoadMore() {
		loadMoreCollections();
	}

	public void refreshCollections() {
		new LoadCollectionTask(this, this).execute();
	}

	protected void showEmptyView() {
		emptyView = (RelativeLayout) findViewById(R.id.nothing);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.findViewById(R.id.collection_nothing_goToDiscovery).setOnClickListener(new ShowTopicClickListener(this));
	}

	public void loadMoreCollections() {
		new LoadMoreCollectionTask(this, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Back starts WZZMainActivity with the tag "showMineFragment" instead of finishing
			// this activity.
			Intent intent = new Intent(CollectionAvtivity.this, WZZMainActivity.class);
			intent.putExtra("tag", "showMineFragment");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
