/*
 * Lists the topics of one block with pull-to-refresh, load-more and swipe actions on each row.
 * Loading goes through `TopicManager`, with callbacks that hold this fragment. Each swipe action
 * disables the tapped view and hands it to a task or dialog listener that enables it again when
 * done. Deleting one's own topic is first confirmed in a dialog. The content view is built once
 * and reused on later onCreateView calls.
 */
package com.bridatix.wozhuzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.BlockTopicAdapter;
import com.bridatix.wozhuzhe.adapter.TopicAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.view.CustomAlertDialog;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;
import com.bridatix.wozhuzhe.xlist.XSwipeListView;

public class TopicBlockFragment extends BaseFragment implements View.OnClickListener, 
		BlockTopicAdapter.TopicActionListener, XListView.IXListViewListener {
	
	private HeaderLayout header;
	XSwipeListView listView = null;
	TopicAdapter adapter = null;
	private View contentView = null;
	private final int pageSize = 10;
	private _Block block;

	public TopicBlockFragment() {
	}
	
	public TopicBlockFragment(_Block block) {
		this.block = block;
	}

	/**
	 * Reads the list's right view width, so listView must already be set on the first call;
	 * initList sets it before calling this.
	 */
	public TopicAdapter getAdapter(){
		if (adapter == null) {
			adapter = new TopicAdapter(this.getActivity(),listView.getRightViewWidth());
		}
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		super.onCreateView(inflater, group, bundle);
		// A fragment built without a block asks the activity to go back, and has no view.
		if(block == null){
			activity.onBackPressed();
			return null;
		}
		if (contentView != null) {
			// A view can have only one parent, so the reused content view is detached from its old
			// container first.
			ViewGroup viewGroup = (ViewGroup) contentView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_discovery, group, false);
			initHeader();
			initList();
			loadTopics();
		}
		return contentView;
	}

	private void initHeader(){
		header = (HeaderLayout) contentView.findViewById(R.id.headerLayout);
		header.showTitle(block.getName());
		header.showLeftBackButton(this);
	}

	private void initList() {
		listView = (XSwipeListView) contentView.findViewById(R.id.topic_list);
		listView.setXListViewListener(this);
		// The swipe action width is WZZApp.screenWidth (which WZZMainActivity
		// writes) / 5 with integer division, e.g. 500 gives 100.
		listView.setRightViewWidth(WZZApp.screenWidth/5);
		listView.setSwipleViewId(R.id.topic_list_item_img_rl);
		// Without a current user, the adapter is still created and given the listener but is not
		// attached to the list.
		if (User.getCurrent() != null) {
			listView.setAdapter(getAdapter());
		}
		getAdapter().setListener(this);
	}

	public void stopLoading() {
		if(listView!=null){
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		loadTopics();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	public void loadMore() {
		// The number of rows already shown is the offset: with 20 rows, the next fetch starts at
		// 20.
		TopicManager.getInstance().loadBlockTopics(adapter.getCount(), block, new TopicBlockLoadMoreCallback(this));
	}

	public void loadTopics() {
		// Makes two independent requests: the block's topics from offset 0, and a topicBlock
		// refresh whose callback redraws only when changes arrive.
		TopicManager.getInstance().loadBlockTopics(0, block, new TopicBlockRefreshCallback(this));
		TopicManager.getInstance().refreshTopics("topicBlock", new TopicUpdateCallback(this));
	}

	@Override
	public void onItemAction(View view, int position) {
		// TopicAdapter has no header row, so the position is the item index.
		final _Topic topic = (_Topic) adapter.getList().get(position);
		// The view stays disabled until the chosen action finishes; each case below hands it to
		// code that enables it again.
		view.setEnabled(false);
		switch (view.getId()) {
		// 转发
		case R.id.retweet:
			retweet(view, topic);
			break;
		// 收藏
		case R.id.collect:
			collect(view, topic);
			break;
		// 删除
		case R.id.delete:
			// Only a topic owned by the current user is confirmed first; any other topic is hidden
			// at once.
			if (topic.getOwner().equals(_User.getCurUser())) {
				confirmDelete(view, topic);
			} else {
				delete(view, topic);
			}
			break;
		}
	}

	private void retweet(View view, _Topic _topic) {
		new ForwardTopicTask(this, getActivity(), _topic, view).execute();
	}

	private void collect(View view, _Topic _topic) {
		new CollectTopicTask(this, this.getActivity(), _topic, view).execute();
	}

	/**
	 * Package-visible so `DeleteConfirmListener` can start the deletion after confirmation.
	 */
	final void delete(View view, _Topic _topic) {
		new DeleteTopicTask(this, this.getActivity(), _topic, view).execute(); // 将该主题隐藏
	}

	private void confirmDelete(View view, final _Topic _topic) {
		CustomAlertDialog.Builder alertDialog = new CustomAlertDialog.Builder(activity);

		alertDialog.setTitle("删除主题");
		alertDialog.setMessage("是否确定删除该主题，删除后，别人将无法看到该主题！");
		alertDialog.setPositiveButton("确定", new DeleteConfirmListener(this, view, _topic));
		alertDialog.setNegativeButton("取消", new CancelDeleteListener(this));
		// Re-enabled before the dialog shows, so cancelling leaves the button usable; confirming
		// disables it again.
		view.setEnabled(true);
		alertDialog.create().show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// A disabled back button ignores further taps while the activity goes back.
			contentView.findViewById(R.id.backBtn).setEnabled(false);
			activity.onBackPressed();
			break;
		}
	}
}
