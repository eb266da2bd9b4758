/*
 * Shows the users who praised one topic, in an XListView that grows only by load-more. onCreate
 * reads the topic id, owner id and praise count from the intent extras, which must be present. It
 * then builds the header and list and starts TopicPraiseRefreshTask, and each load-more starts
 * TopicPraiseLoadMoreTask. Both tasks receive this activity, and stopped is true between onStop
 * and the next onResume.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.TopicPraiseAdapter;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

/**
 * 话题被赞的用户列表
 */
public class TopicPraiseActivity extends WZZBaseActivity implements XListView.IXListViewListener {

	/**
	 * 当前话题id,在进入页面时传递过来
	 */
	String topicId;

	private String topicOwnerId;
	private int praiseNum;

	/**
	 * 被赞列表控件
	 */
	XListView topicList;

	/**
	 * 被赞列表控件对应的adapter
	 */
	TopicPraiseAdapter praiseAdapter;

	/**
	 * 判断当前页面是否停止
	 */
	boolean stopped = false;

	/**
	 * 每页加载的内容条数
	 */
	private final int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topic_praise);
//		获得传递的topicId
		topicId = this.getIntent().getExtras().getString("topicId");
		topicOwnerId = this.getIntent().getExtras().getString("topicOwnerId");
		praiseNum = this.getIntent().getExtras().getInt("praiseNum");
		initViews();
		loadPraises();
	}

	@Override
	protected void onResume() {
		stopped = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		this.headerLayout = (HeaderLayout) this.findViewById(R.id.headerLayout);
		this.headerLayout.showLeftBackButton();
		// The title is the praise count passed in, followed by " 赞".
		this.headerLayout.showTitle(praiseNum+" "+"赞");
		
	}

	/**
	 * 初始化被赞链表控件
	 */
	private void initViews() {
		this.initHeader();
		topicList = (XListView) findViewById(R.id.topic_praise_xlistview);
//			不允许下拉刷新
		topicList.setPullRefreshEnable(false);
		topicList.setXListViewListener(this);
		praiseAdapter = new TopicPraiseAdapter(this);
		topicList.setAdapter(praiseAdapter);
	}

//	停止刷新和加载更多
	final void stopLoading(){
		// Clears both the refresh and the load-more state, whichever kind of load ran.
		topicList.stopRefresh();
		topicList.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadMorePraises();
	}

//	用到异步查询
	private void loadPraises() {
		new TopicPraiseRefreshTask(this,activity,true).execute();
	}
	
	private void loadMorePraises() {
		new TopicPraiseLoadMoreTask(this,this).execute();
	}
	
}
