/*
 * Lists stored conversations and routes taps on them. initList wires a ConversationAdapter into a
 * SwipeListView. ConversationLoadTask reads conversations from ConversationManager, drops those
 * without a message, runs ChatService.loadMessageRefs on the rest and hands the list to the
 * adapter. Taps open a stranger, single or group chat. The adapter's delete action removes the row
 * from the adapter and from ConversationManager.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.StrangerConverActivity;
import com.bridatix.wozhuzhe.adapter.ConversationAdapter;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.MsgListener;
import com.bridatix.wozhuzhe.service.MsgListenerRegistry;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.SwipeListView;

import java.util.List;

/**
 * Shows stored conversations. The list reloads on resume and on each received message while the
 * listener is registered. A swiped row can be removed through onConversationDeleteClick.
 */
public class ConversationListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ConversationAdapter.ItemClickListener, MsgListener
{   
    SwipeListView listView;
    ConversationAdapter adapter;
    private View rootView;
    private RelativeLayout emptyView;
    private PopupWindow popupWindow;
    
    /**
     * Built with the fragment itself and handed to the list in initList.
     */
    private SwipeClickListener clickItemListener = new SwipeClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept for later onCreateView calls. On reuse it is
        // first detached from its old parent, because Android will not add a View that already has
        // a parent.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(R.layout.message_fragment, container, false);
            initHeader();
            initList();
        }
        
        return rootView;
    }

    private void initHeader() {
        headerLayout = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.chatsList);
        headerLayout.showRightImageButton(R.drawable.btn_conver_add,
                new AddConversationClickListener(this));
        
    }

    
    
    
    private void initList() {
        listView = (SwipeListView) rootView.findViewById(R.id.convList);
        // The adapter is built with the list's right-view width, so listView must be looked up
        // first.
        adapter = new ConversationAdapter(getActivity(), listView.getRightViewWidth());
        // Delete clicks from rows come back to this fragment through onConversationDeleteClick.
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setClickItemListener(clickItemListener);
        // ConversationLoadTask.onPost shows this view when the loaded list is empty and hides it
        // otherwise.
        emptyView = (RelativeLayout) rootView.findViewById(R.id.conversation_nothing);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        _Conversation conversation = (_Conversation)adapter.getItem(position);
        // Stranger entries are checked before the null-message test, so they open
        // StrangerConverActivity even without a message. Every later branch reads getMsg().
        if(conversation.getDataType() == _Conversation.DataType.STRANGER.getValue()){
            Utils.goActivity(activity, StrangerConverActivity.class);
        }
        else if(conversation.getMsg() == null){
            Utils.showToast(getActivity(), "数据异常", Toast.LENGTH_SHORT, false);
        }
        else if (conversation.getMsg().getRoomType() == Msg.RoomType.Single.getValue()) {
            ChatActivity.startSingleChat(activity, conversation.getMsg().getChatUserId());
        } else {
            // A group entry without a chat group is deleted from ConversationManager by the
            // message's convid. Its row stays in the adapter until the next load.
            if(conversation.getChatGroup() == null){
                Utils.showToast(getActivity(), "数据异常，已删除此记录..", Toast.LENGTH_SHORT, false);
                ConversationManager.getInstance().deleteConversationById(conversation.getMsg().getConvid());
            }
            else ChatActivity.startGroupChat(activity, conversation.getMsg().getConvid());
        }
    }

    public void loadConversations() {
        // Each call starts a new task with openDialog false. Calls that overlap each set the
        // adapter list in their own onPost.
        new ConversationLoadTask(activity, false).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class name is the key here, and onPause removes the same key, so registration lasts
        // only from resume to pause.
        MsgListenerRegistry.getInstance().addListener(getClass().getName(), this);
        loadConversations();
    }

    @Override
    public void onPause(){
        super.onPause();
        MsgListenerRegistry.getInstance().removeListener(getClass().getName());
    }

    @Override
    public void onMessageReceived(Msg msg) {
        // Any received message reloads the whole list rather than updating a single row.
        loadConversations();
    }

    /**
     * Status changes and deletions leave the list as it is until the next load.
     */
    @Override
    public void onMessageStatusChanged(Msg msg) {
    }

    @Override
    public void onMessageDeleted(Msg msg) {
    }

    @Override
    public void onConversationDeleteClick(View view, int position) {
        // position is the adapter position, the same index passed to removeAt below.
        _Conversation conversation = (_Conversation)adapter.getItem(position);
        // A friend-application message starts DeleteFriendRequestTask before the conversation is deleted.
        if(conversation.getMsg().getType() == Msg.Type.FirendApp.getValue()){
            deleteFriendRequest(conversation.getMsg().getFromPeerId());
        }
        // Deleted by the conversation's own convid, whereas onItemClick's group cleanup uses the
        // message's convid.
        ConversationManager.getInstance().deleteConversationById(conversation.getConvid());
        if(popupWindow!=null) {
            popupWindow.dismiss();
        }
        // Removes the row from the adapter at once instead of waiting for a reload.
        adapter.removeAt(position);
    }

    private void deleteFriendRequest(String peerId){
        // The peer id is the sender of the friend-application message.
        new DeleteFriendRequestTask(this, activity, peerId).execute();
    }

    /**
     * Loads conversations in the background. Entries without a message are dropped, and each
     * remaining message is passed to loadMessageRefs.
     */
    class ConversationLoadTask extends NetAsyncTask
    {
        /**
         * Written by doInBack and read by onPost. It is the list returned by getConversations,
         * edited in place.
         */
        List<_Conversation> conversations;

        ConversationLoadTask(Context ctx, boolean openDialog) {
            super(ctx, openDialog);
        }

        @Override
        protected void doInBack() throws AVException {
            conversations = ConversationManager.getInstance().getConversations();
            if (conversations != null && conversations.size() > 0) {
                int conSize = conversations.size();
                for (int i = 0; i < conSize; i++) {
                    _Conversation conversation = conversations.get(i);
                    // Removal shifts later entries left, so both conSize and i are stepped back.
                    // Example: for [A without message, B], i=0 removes A, conSize becomes 1, i
                    // goes to -1 and then to 0, so B is checked next instead of being skipped.
                    if(conversation.getMsg() == null){
                        conversations.remove(conversation);
                        conSize --;
                        i--;
                    }
                    else{
                        ChatService.getInstance().loadMessageRefs(conversation.getMsg());
                    }
                }
            }
        }

        @Override
        protected void onPost(Exception e) {
            // On failure the adapter keeps its previous list and only a network toast is shown.
            if (e != null) {
                e.printStackTrace();
                Utils.toast(ctx, R.string.pleaseCheckNetwork);
            } else {
                if (conversations.size()>0) {
                    emptyView.setVisibility(View.GONE);
                }
                else{
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setList(conversations);
                // Invalidated rather than changed, so the list treats its data as replaced.
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
