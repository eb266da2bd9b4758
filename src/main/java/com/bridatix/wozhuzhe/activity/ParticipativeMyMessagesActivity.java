/*
 * Lists the current user's messages in a pull-to-refresh XListView and loads each page through
 * MyMessagesLoadTask. A pull-down refresh calls loadMessages(true), while scrolling to the end or
 * tapping the adapter's "more" row calls loadMessages(false). When the screen is opened with a
 * positive "noReadCount" extra, the first load asks for exactly that many items, and pull-up
 * loading is swapped for the adapter's more row. stopLoading is public so that the loading side
 * can end the refresh and load-more indicators.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.CommentAdapter;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

public class ParticipativeMyMessagesActivity extends WZZBaseActivity implements
		View.OnClickListener, CommentAdapter.CommentMoreListener, XListView.IXListViewListener {

	XListView messageList;
	CommentAdapter messageAdapter;
	private LinearLayout moreLayout;
	ImageView blankImage;
	int noReadCount = 0;
	/**
	 * The default page size is 10; onCreate replaces it with the unread count, so 3 unread
	 * messages give a first page of 3.
	 */
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participative_messages);
		initHeader();
		// A missing extra yields 0, which keeps the normal 10-item paging with pull-up loading.
		noReadCount = getIntent().getIntExtra("noReadCount", 0);
		blankImage = (ImageView) findViewById(R.id.blank_img);
		moreLayout = (LinearLayout) findViewById(R.id.moreBtn);
		moreLayout.setOnClickListener(this);
		initList();
		// With unread messages, pull-up loading is disabled, and the user reaches older items only
		// through the adapter's more row.
		if (noReadCount > 0) {
			pageSize = noReadCount;
			messageAdapter.setShowMore(true);
			messageList.setPullLoadEnable(false);
		}
		loadMessages(true);
		// The layout's own more button is hidden straight after the first load starts; in this
		// path the adapter's row does the job.
		moreLayout.setVisibility(View.GONE);
	}

	private void loadMessages(boolean pull) {
		new MyMessagesLoadTask(ParticipativeMyMessagesActivity.this, this, pull)
				.execute();
	}

	private void initHeader() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("我的消息");
	}

	private void initList() {
		messageList = (XListView) findViewById(R.id.xListView);
		messageAdapter = new CommentAdapter(this);
		messageAdapter.setMoreListener(this);
		messageList.setAdapter(messageAdapter);
		messageList.setXListViewListener(this);
	}

	public void stopLoading() {
		// Guards against a call before initList has assigned the list.
		if (messageList != null) {
			messageList.stopRefresh();
			messageList.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		loadMessages(true);
	}

	@Override
	public void onLoadMore() {
		loadMessages(false);
	}

	@Override
	public void onMoreClick() {
		// The more row is hidden before the next page is requested, so it cannot trigger a second
		// load.
		messageAdapter.setShowMore(false);
		onLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreBtn:
			onLoadMore();
			messageAdapter.setShowMore(false);
			moreLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
