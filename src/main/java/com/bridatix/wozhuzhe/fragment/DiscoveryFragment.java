/*
 * Shows a pull-to-refresh, load-more list of block topics with swipe actions for retweet, collect
 * and delete. On first view creation the list is filled from local topics, and LoadNearbyCacheTask
 * then decides whether a network refresh is due. refresh reloads from offset 0 and refreshes the
 * topicNearby data through TopicManager callbacks, and loadMore fetches by offset. onItemAction
 * disables the tapped view before handing the topic to a task, or to a confirm dialog for one's
 * own topic.
 */
package com.bridatix.wozhuzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.BlockTopicAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.view.CustomAlertDialog;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;
import com.bridatix.wozhuzhe.xlist.XSwipeListView;

public class DiscoveryFragment extends BaseFragment implements BlockTopicAdapter.TopicActionListener, XListView.IXListViewListener {
    /**
     * Used only for the first page read from local storage.
     */
    private final int pageSize = 10;

    XSwipeListView listView = null;
    BlockTopicAdapter adapter = null;

    private View rootView = null;
    private HeaderLayout header;

    /**
     * Created on the first call with the list's right-view width, so listView must already be set.
     * initList meets this by calling getAdapter() after the findViewById lookup.
     */
    public BlockTopicAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BlockTopicAdapter(getActivity(), listView.getRightViewWidth());
        }
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Same reuse rule as ConversationListFragment: the kept root view is detached from its old
        // parent before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
            initHeader();
            initList();
            // adapter is non-null here because initList ends with getAdapter(). Local topics from
            // offset 0, up to pageSize, appear before any network load.
            adapter.replaceData(TopicManager.getInstance().queryLocalTopics(null, 0, pageSize));
            // May call refresh() when the nearby cache is missing or stale.
            loadNearbyCache();
        }
        return rootView;
    }

    private void initHeader() {
        header = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
        header.showTitle(R.string.discover);
    }

    private void initList() {
        listView = (XSwipeListView) rootView.findViewById(R.id.topic_list);
        listView.setXListViewListener(this);
        // The swipe width is a fifth of the screen width, which WZZMainActivity keeps in
        // WZZApp.screenWidth, so 500 gives 100.
        listView.setRightViewWidth(WZZApp.screenWidth / 5);
        listView.setSwipleViewId(R.id.topic_list_item_img_rl);
        // The adapter is attached to the list only when a current user exists, but its action
        // listener is set in every case.
        if (User.getCurrent() != null)
            listView.setAdapter(getAdapter());
        getAdapter().setListener(this);
    }

    public void finishLoading() {
        // Does nothing before initList has set listView.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    public void loadMore() {
        // The count includes the block header row, so the offset is the number of topics shown:
        // 10 topics load from offset 10.
        TopicManager.getInstance().loadBlockTopics(adapter.getCount() - 1, null, new DiscoveryLoadMoreCallback(this));
    }

    private void loadNearbyCache() {
        new LoadNearbyCacheTask(this, getActivity()).execute();
    }

    public void refresh() {
        // Both requests start together: block topics from offset 0 go to DiscoveryRefreshCallback,
        // and the topicNearby refresh goes to NearbyUpdateCallback. Their results arrive
        // separately.
        TopicManager.getInstance().loadBlockTopics(0, null, new DiscoveryRefreshCallback(this));
        TopicManager.getInstance().refreshTopics("topicNearby", new NearbyUpdateCallback(this));
    }

    @Override
    public void onItemAction(View v, int pos) {
        // pos is one ahead of the adapter list, as in loadMore, so pos 1 is list index 0.
        _Topic topic = (_Topic) adapter.getList().get(pos - 1);
        // Disabled to block repeat taps while the action runs. RetweetTopicTask.onPost and
        // confirmDeleteTopic enable it again.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.retweet: {
                retweetTopic(v, topic);
                break;
            }
            case R.id.collect: {
                collectTopic(v, topic);
                break;
            }
            case R.id.delete: {
                // Own topics go through a confirm dialog first, and for any other owner the delete
                // task starts at once.
                if (topic.getOwner().equals(_User.getCurUser())) {
                    confirmDeleteTopic(v, topic);
                } else {
                    deleteTopic(v, topic);
                }
                break;
            }
        }
    }

    private void retweetTopic(View v, _Topic topic) {
        new RetweetTopicTask(this, getActivity(), topic, v).execute();
    }

    private void collectTopic(View v, _Topic topic) {
        new DiscoveryCollectTask(this, getActivity(), topic, v).execute();
    }

    final void deleteTopic(View v, _Topic topic) {
        new DiscoveryDeleteTask(this, getActivity(), topic, v).execute();
    }

    private void confirmDeleteTopic(View v, _Topic topic) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        builder.setTitle("删除主题");
        builder.setMessage("是否确定删除该主题，删除后，别人将无法看到该主题！");
        builder.setPositiveButton("确定", new DeleteTopicConfirmListener(this, v, topic));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        // Re-enabled before the dialog shows, so the button stays usable if the dialog is
        // cancelled.
        v.setEnabled(true);
        builder.create().show();
    }
}
