/*
 * Lists entries through a CommentListAdapter in an XListView. A pull runs LoadFollowMeTask, and
 * reaching the end runs LoadMoreFollowMeTask. getAdapter creates the adapter lazily, and initList
 * attaches it. stopListRefresh ends both the refresh and load-more animations, and the back button
 * simply finishes the activity.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.CommentListAdapter;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.XListView;

public class FollowMeActivity extends WZZBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private HeaderLayout header;

    XListView listView = null;

    CommentListAdapter adapter = null;

    private final int pageSize = 10;

    int page = 0;

    /**
     * Built on first use; each later call returns the same adapter.
     */
    public CommentListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CommentListAdapter(this);
        }
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_participative);
        initHeader();
        initList();
        // The first page is fetched as a pull does.
        refreshFollowers();
    }

    private void initHeader() {
        header = (HeaderLayout) findViewById(R.id.headerLayout);
        header.showTitle(R.string.followme);
        header.showLeftBackButton(this);
    }

    private void initList() {
        listView = (XListView) findViewById(R.id.participative_list);
        // The listener is set here so that pulls and load-more reach refreshFollowers and
        // loadMoreFollowers.
        listView.setXListViewListener(this);
        listView.setAdapter(getAdapter());
    }

    final void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        refreshFollowers();
    }

    @Override
    public void onLoadMore() {
        loadMoreFollowers();
    }

    public void refreshFollowers() {
        new LoadFollowMeTask(this, this).execute();
    }

    private void loadMoreFollowers() {
        new LoadMoreFollowMeTask(this, this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;

            default:
                break;
        }
    }
}
