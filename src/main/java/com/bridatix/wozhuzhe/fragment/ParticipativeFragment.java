/*
 * Shows one user's comment activity in a pull-to-refresh list. `LoadParticipativeTask` reloads the
 * first page and `LoadMoreParticipativeTask` appends the next one. Both read and write this
 * fragment's package fields (listView, adapter, loadedCount, paused, user, pageSize) and finish
 * with showEmpty and stopLoading. The root view is built once and reused on later onCreateView
 * calls.
 */
package com.bridatix.wozhuzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.adapter.UserParticipativeAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

public class ParticipativeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	
	private HeaderLayout header;
	@SuppressWarnings("rawtypes")
	XListView listView = null;
	UserParticipativeAdapter adapter = null;
	private View rootView = null;
	private RelativeLayout emptyLayout;
	private ImageView emptyImage;
	/**
	 * Page length for both tasks; a page shorter than this turns load-more off.
	 */
	final int pageSize = 10;
	/**
	 * Offset for the next load-more, set to the first page's size by each refresh that returns
	 * rows.
	 */
	int loadedCount = 0;
	/**
	 * Set in onStop and cleared in onResume. While it is true, the tasks skip all UI work and the
	 * load-more wait stops polling.
	 */
	boolean paused = false;
	_User user;

	public ParticipativeFragment() {
	}
	
	/**
	 * user is set only here, so a fragment made with the no-argument constructor has a null user
	 * and backs out in onCreateView.
	 */
	public ParticipativeFragment(_User user) {
		this.user = user;
	}

	public UserParticipativeAdapter getAdapter(){
		if (adapter == null) {
			adapter = new UserParticipativeAdapter((WZZFragActivity) getActivity(), user);
			adapter.setFollowHidden(false);
		}
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// A fragment built without a user asks the activity to go back, and has no view.
		if (user == null) {
			activity.onBackPressed();
			return null;
		}
		if (rootView != null) {
			// A view can have only one parent, so the reused root is detached from its old
			// container before it is returned again.
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_participative, group, false);
			emptyLayout = (RelativeLayout) rootView.findViewById(R.id.participative_nothing_bg);
			emptyImage = (ImageView) rootView.findViewById(R.id.participative_nothing);
			initHeader();
			initList();
			// Only the first creation starts the initial load, fetched as a pull does.
			refresh();
		}
		return rootView;
	}
	
	private void initHeader(){
		header = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
		// Compares object ids: the title reads 我的动态 for the current user, and the user's alias
		// followed by 的动态 for anyone else.
		if(!user.getObjectId().equals(User.getCurrent().getObjectId())){
			header.showTitle(user.getAlais()+"的动态");
		}else{
			header.showTitle("我的动态");
		}
		header.showLeftBackButton(this);
	}
	
	private void initList() {
		listView = (XListView) rootView.findViewById(R.id.participative_list);
		listView.setXListViewListener(this);
		if (user != null) {
			listView.setAdapter(getAdapter());
		}
	}
	
	public void onResume() {
		super.onResume();
		paused = false;
	}

	public void onStop() {
		super.onStop();
		paused = true;
	}

	final void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * Syncs the user's comments from the network, then reloads the first page.
	 */
	public void refresh() {
		new LoadParticipativeTask(this, getActivity()).execute();
	}

	private void loadMore() {
		new LoadMoreParticipativeTask(this, getActivity()).execute();
	}

	protected void showEmpty(boolean empty) {
		emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		emptyImage.setBackgroundResource(R.drawable.participative_friend_nothing);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			activity.onBackPressed();
			break;
		}
	}
}
