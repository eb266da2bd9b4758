/*
 * Builds the participation screen once and reuses it: the first onCreateView inflates the layout,
 * header and list, and later calls only detach and return the kept root view. Loads go through
 * small task objects chosen by currentTab, and the list's pull-to-refresh and load-more events
 * reach them through loadData. A Timer created on every onCreateView drives the assistant bubble
 * until onDestroyView. While resumed, the fragment is registered as a MsgListener so that
 * new-comment messages refresh the unread count read from InstantInfoService.
 */
package com.bridatix.wozhuzhe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.ParticipativeMyMessagesActivity;
import com.bridatix.wozhuzhe.adapter.ParticipativeMeAdapter;
import com.bridatix.wozhuzhe.adapter.ParticipativeUserAdapter;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.InstantInfoService;
import com.bridatix.wozhuzhe.service.MsgListener;
import com.bridatix.wozhuzhe.service.MsgListenerRegistry;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Participation tab. "W" shows topics in weAdapter, "M" shows the user's comments in meAdapter. A
 * header carries the profile, tab buttons, unread count and an animated assistant bubble.
 */
public class ParticipativeTabFragment extends BaseFragment implements View.OnClickListener, MsgListener,
        XListView.IXListViewListener {

    // 头部布局控件
    private View headView;
    /**
     * Shown in place of list rows when the current tab's adapter is empty; updateEmptyView picks
     * its picture.
     */
    private ImageView blankImage;
    private TextView leftTab, rightTab;
    private TextView usBtnText, meBtnText;
    private ImageView usBtnImg, meBtnImg;
    /**
     * Both open the messages screen; which one is visible depends on the unread count.
     */
    private ViewGroup messagesBtn, messagesBtnNone;
    private TextView messagesCount;

    /**
     * Timer tasks run on the timer's thread, so run hands the tick to the UI thread, where views
     * may be changed.
     */
    abstract static class AutoRefreshTask extends TimerTask {
        /**
         * run posts to this activity on every tick, so it has to stay valid while the timer runs.
         */
        private Activity activity;

        public AutoRefreshTask(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            // Wraps this task in a RefreshRunnable; what happens on each tick is left to
            // subclasses through onTick.
            activity.runOnUiThread(new RefreshRunnable(this));
        }

        protected abstract void onTick();

    }

    /**
     * Package-level so the helper classes in this package can reach the list, as
     * DiscoveryDeleteTask does with its fragment.
     */
    XListView listView;

    /**
     * Created in initListView; before that both are null, and adapterFor returns null for either
     * tab.
     */
    ParticipativeMeAdapter meAdapter;
    ParticipativeUserAdapter weAdapter;

    /**
     * Kept across view destruction so onCreateView can return the same tree instead of inflating
     * again.
     */
    private View rootView = null;
    protected int[] indexes;

    /**
     * Set only in initHeadView, and only when getCurUser returns a user; it stays null otherwise.
     */
    _User currentUser;
    protected int pageSize = 10;
    /**
     * The last count read by refreshUnreadCount, passed on to the messages screen when a message
     * button is clicked.
     */
    protected int noReadCount = 0;

    /**
     * Only "W" and "M" are recognised; any other value selects no adapter and loads nothing.
     */
    private String currentTab = "W";// default


    /**
     * Package-level so FadeInAnimationListener can make it visible; null when there was no current
     * user.
     */
    TextView bubbleText;//dd-text
    ImageView bubbleImage;
    /**
     * Replaced on every onCreateView and cancelled in onDestroyView.
     */
    private Timer bubbleTimer;
    /**
     * 10 * 1000 ms = 10 s: first bubble change after 10 s, then every 10 s, well past the 1.5 s
     * fade.
     */
    private int refreshInterval = 10 * 1000;

    private AutoRefreshTask refreshTask;

    /**
     * Reset to 0 only on first creation, so its value carries over when the kept view is reused.
     */
    int bubbleIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so the kept root view is detached before being reused.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation only: every view lookup, adapter and listener below is set up once,
            // and reuse skips the whole block.
            indexes = new int[2];
            rootView = inflater.inflate(R.layout.fragment_participative_new, container, false);
            blankImage = (ImageView) rootView.findViewById(R.id.blank_img);
            listView = (XListView) rootView.findViewById(R.id.xListView);
            // Must run before switchTab, which uses the tab views found in the header.
            initHeadView();
            switchTab(true);
            refreshWe();
            initListView();
            bubbleIndex = 0;
        }
        //bubble refresh, stopped in onDestroyView
        bubbleTimer = new Timer();
        // A new timer and task on each call, because a cancelled Timer can never be scheduled
        // again and onDestroyView cancels the previous one.
        refreshTask = new BubbleRefreshTask(this, getActivity());
        bubbleTimer.schedule(refreshTask, refreshInterval, refreshInterval);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view is gone; a tick already running is not interrupted.
        bubbleTimer.cancel();
    }

    /**
     * Returns the alpha animation
     */
    final Animation createFadeInAnimation() {
        // Fades from transparent to opaque over 1.5 s; fillAfter keeps the text opaque after the
        // animation ends.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new FadeInAnimationListener(this));

        return anim;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyed by class name and removed in onPause, so messages arrive only while resumed.
        MsgListenerRegistry.getInstance().addListener(this.getClass().getName(), this);
        // Re-read on every resume, because messages that arrived while paused were not delivered
        // to this listener.
        refreshUnreadCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        MsgListenerRegistry.getInstance().removeListener(this.getClass().getName());
    }


    @SuppressLint("InflateParams")
    private void initHeadView() {
        // Inflated with no parent, so layout parameters are not applied from the layout and are
        // set by hand below.
        headView = View.inflate(activity, R.layout.fragment_participative_headview, null);
        // Full width and a fixed height from the participative_me_headview_height dimension;
        // AbsListView params because the header is placed in a list.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, activity
                .getResources()
                .getDimensionPixelSize(R.dimen.participative_me_headview_height));
        headView.setLayoutParams(lp);
        // Every header field is set only inside this branch. With no current user, switchTab
        // and refreshUnreadCount would meet null views.
        if (_User.getCurUser() != null) {
            // getCurUser is called again; it returns the same cached row unless the signed-in id
            // changed in between.
            currentUser = _User.getCurUser();
            bubbleImage = (ImageView) headView.findViewById(R.id.dd);
            bubbleText = (TextView) headView.findViewById(R.id.dd_text);
            bubbleText.setText("主人，有什么事都可以告诉丁丁哦～");
            // setAnimation only attaches the animation, which starts on the first frame the view
            // is drawn.
            bubbleText.setAnimation(createFadeInAnimation());
            bubbleImage.setOnClickListener(this);

            LinearLayout headBackLayer = (LinearLayout) headView
                    .findViewById(R.id.participative_bg);
            TextView userName = (TextView) headView
                    .findViewById(R.id.participative_user_name);
            ImageView gender = (ImageView) headView.findViewById(R.id.participative_user_sex);

            userName.setText(currentUser.getAlais());
            messagesBtnNone = (ViewGroup) headView.findViewById(R.id.participative_messages_btn_none);
            messagesBtnNone.setOnClickListener(this);
            messagesBtn = (ViewGroup) headView.findViewById(R.id.participative_messages_btn);
            messagesCount = (TextView) messagesBtn.findViewById(R.id.participative_messages_count);
            messagesBtn.setOnClickListener(this);

            int resGender = 0;// 性别对应的id
            int bg = 0;// 背景id
            // "男" selects the boy drawables and any other non-null value the girl ones. A null
            // gender leaves resource 0, so neither background nor icon is set.
            if (currentUser.getGender() != null) {
                if (currentUser.getGender().equals("男")) {
                    resGender = R.drawable.user_card_boy;
                    bg = R.drawable.participative_bg_boy;
                } else {
                    resGender = R.drawable.user_card_girl;
                    bg = R.drawable.participative_bg_girl;
                }
            }
            headBackLayer.setBackgroundResource(bg);
            gender.setImageResource(resGender);

            RoundImageView userFace = (RoundImageView) headView
                    .findViewById(R.id.participative_user_face);
            // The picture URL comes from a fresh getCurUser call rather than currentUser; they are
            // the same row unless the sign-in changed.
            ImageLoader.getInstance().displayImage(_User.getCurUser().getUserPictureUrl(),
                    userFace, PhotoUtil.normalImageOptions);
            userFace.setonClickUserPictureListener(new ParticipativeUserPictureListener(this));

            ((TextView) headView.findViewById(R.id.participative_user_sign)).setText(currentUser.getSign());

            // Both tab buttons share onClick, where their ids select the branch.
            headView.findViewById(R.id.participative_us_btn).setOnClickListener(this);
            headView.findViewById(R.id.participative_me_btn).setOnClickListener(this);
            usBtnText = (TextView) headView.findViewById(R.id.participative_us_btn_text);
            meBtnText = (TextView) headView.findViewById(R.id.participative_me_btn_text);
            usBtnImg = (ImageView) headView.findViewById(R.id.participative_us_btn_img);
            meBtnImg = (ImageView) headView.findViewById(R.id.participative_me_btn_img);

            // The views whose backgrounds switchTab colours to mark the selected tab.
            leftTab = (TextView) headView.findViewById(R.id.left);
            rightTab = (TextView) headView.findViewById(R.id.right);

        }
    }

    /**
     * true selects "W" and highlights the left tab. Each button pair is enabled for its own tab
     * and disabled for the other.
     */
    private void switchTab(boolean we) {
        if (we) {
            currentTab = "W";
            leftTab.setBackgroundResource(R.color.LIGHTGREEN);
            rightTab.setBackgroundResource(R.color.transparent);
        } else {
            currentTab = "M";
            rightTab.setBackgroundResource(R.color.LIGHTGREEN);
            leftTab.setBackgroundResource(R.color.transparent);
        }
        usBtnText.setEnabled(we);
        usBtnImg.setEnabled(we);
        meBtnText.setEnabled(!we);
        meBtnImg.setEnabled(!we);
    }

    private void initListView() {
        // The header is added before setAdapter, and it stays above whichever adapter is set
        // later.
        listView.addHeaderView(headView);
        meAdapter = new ParticipativeMeAdapter(activity);
        weAdapter = new ParticipativeUserAdapter(activity);
        listView.setXListViewListener(this);
        // switchTab(true) ran earlier in onCreateView, so currentTab is "W" here and the topic
        // adapter is shown first.
        listView.setAdapter(adapterFor(currentTab));
    }

    /**
     * Returns null for a tab other than "W" or "M".
     */
    private ListAdapter adapterFor(String tab) {
        ListAdapter adapter = null;
        if (tab.equals("W")) {
            adapter = weAdapter;
        } else if (tab.equals("M")) {
            adapter = meAdapter;
        }
        return adapter;

    }

    /**
     * loadMore=false reloads the first page; true appends the next page.
     */
    private void loadData(boolean loadMore) {
        if (currentTab.equals("W")) {
            if (loadMore)
                loadMoreWe();
            else
                refreshWe();
        } else if (currentTab.equals("M")) {
            if (loadMore)
                loadMoreMe();
            else
                refreshMe();
        }
    }

    private void loadMoreMe() {
        new LoadMoreMeTask(this, activity).execute();
    }

    private void refreshMe() {
        new RefreshMeTask(this, activity).execute();
    }

    private void refreshWe() {
        new TopicRefreshTask(this, activity).execute();
    }

    private void loadMoreWe() {
        new TopicLoadMoreTask(this, activity).execute();
    }

    final void updateEmptyView() {
        // Shows the blank picture when the current tab's list is empty, choosing the picture by
        // current tab, and hides it otherwise.
        blankImage.setVisibility(View.GONE);
        // Relies on currentTab being "W" or "M" and on initListView having run, because adapterFor
        // otherwise returns null.
        if (adapterFor(currentTab).getCount() == 0) {

            blankImage.setVisibility(View.VISIBLE);
            // Case is ignored here, while switchTab sets only upper-case values, so these tests
            // agree with the exact comparisons elsewhere.
            if (currentTab.equalsIgnoreCase("W")) {
                blankImage.setImageResource(R.drawable.nothing_in_participative_we);
            } else if (currentTab.equalsIgnoreCase("M")) {
                blankImage.setImageResource(R.drawable.nothing_in_participative_me);
            }
        }
    }

    int[] bubbleImages = new int[]{R.drawable.dd001, R.drawable.dd002,
            R.drawable.dd003, R.drawable.dd004, R.drawable.dd005,
            R.drawable.dd006, R.drawable.dd007, R.drawable.dd008,
            R.drawable.dd009
    };

    String[] bubbleTexts = new String[]{"主人你来啦，丁丁等你好久了～",
            "主人摸摸我，丁丁想和你说说话～",
            "主人，我住这，要经常来看我哦～"
    };

    /**
     * 更新阅读消息数目完成操作
     */
    public void refreshUnreadCount() {
        // Exactly one of the two message buttons is visible. For example, 3 unread shows "3个未读消息";
        // 0 shows the "none" variant.
        InstantInfoService service = InstantInfoService.getInstance();
        // Kept in noReadCount so a later click passes the same number to the messages screen.
        noReadCount = service.getLocalFollowCount();
        if (noReadCount > 0) {
            messagesCount.setText(String.valueOf(noReadCount) + "个未读消息");
            messagesBtn.setVisibility(View.VISIBLE);
            messagesBtnNone.setVisibility(View.GONE);
        } else {
            messagesBtn.setVisibility(View.GONE);
            messagesBtnNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                activity.onBackPressed();
                break;
            case R.id.participative_messages_btn_none:
            case R.id.participative_messages_btn:
                Intent intent = new Intent(activity, ParticipativeMyMessagesActivity.class);
                // The messages screen receives the count under the key "noReadCount".
                intent.putExtra("noReadCount", noReadCount);
                startActivity(intent);
                break;

            case R.id.participative_us_btn:
                switchTab(true);
                // Switching adapters keeps the header view, so the tabs stay on screen.
                listView.setAdapter(adapterFor(currentTab));
                updateEmptyView();
                break;
            case R.id.participative_me_btn:
                switchTab(false);
                // INVISIBLE keeps the picture's space while hidden, and it stays hidden until
                // updateEmptyView next runs.
                blankImage.setVisibility(View.INVISIBLE);
                // The comment list is fetched only when empty, so switching back keeps already
                // loaded pages.
                if (meAdapter == null || meAdapter.getCount() == 0) {
                    refreshMe();
                }
                listView.setAdapter(adapterFor(currentTab));
                break;
            case R.id.dd:
                // Opens a chat with a fixed user id.
                ChatActivity.startSingleChat(getActivity(), C.JJ_ID);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current tab and also re-queries info in the background.
        loadData(false);

        InstantInfoService service = InstantInfoService.getInstance();
        // The callback is given this fragment, so whatever it updates happens through the
        // fragment's own members.
        service.queryInformationInBackground(new UserInfoLoadCallback(this));
    }

    @Override
    public void onLoadMore() {
        // Same tab dispatch as onRefresh, but with loads that append a page instead of replacing
        // the list.
        loadData(true);
    }

    public void stopRefreshing() {
        // Does nothing until listView is set; both spinners stop together.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onMessageReceived(Msg msg) {
        // Only new-comment messages change the unread count.
        if (msg.getType() == Msg.Type.NewComment.getValue()) {
            refreshUnreadCount();
        }
    }

    /**
     * Required by MsgListener; status changes and deletions leave the header and lists as they
     * are.
     */
    @Override
    public void onMessageStatusChanged(Msg msg) {
    }

    @Override
    public void onMessageDeleted(Msg msg) {
    }

}
