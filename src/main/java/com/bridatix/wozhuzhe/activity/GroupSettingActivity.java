/*
 * Shows and edits the settings of one chat group whose id arrives in the "chatGroupId" intent
 * extra. onCreate registers the screen as a group listener under its class name, looks the group
 * up locally, builds the views from it and then starts a member-loading task; onDestroy removes
 * the listener under the same key. Clicks open member screens or a rename screen, whose result
 * comes back through onActivityResult and is passed to a rename task. The two check boxes write
 * per-group preferences keyed by the group's object id, and a quit request ends in onGroupQuit,
 * which deletes the local group record and closes the screen.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.Group;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupListener;
import com.bridatix.wozhuzhe.service.ChatGroupManager;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;

import org.xsl781.util.DisplayUtils;

import java.util.List;

public class GroupSettingActivity extends WZZBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ChatGroupListener{
    /**
     * Tags the rename screen started from the name row, so onActivityResult can tell its result
     * from any other.
     */
    private final int requestCode = 1110;
    /**
     * Holds the most recently created screen; assigned in onCreate.
     */
    public static GroupSettingActivity instance = null;

    private ViewGroup nameRow;
    private CheckBox notifyCheckBox;
    private CheckBox displayMemberCheckBox;

    LinearLayout groupUsersLayout;
    private Button quitButton;

    _ChatGroup chatGroup;
    TextView groupNameText;

    /**
     * Set in initMemberViews from the current user's object id and used there to hide the
     * remove-member button.
     */
    boolean isOwner;

    /**
     * Reused by every click branch; each branch builds a fresh Intent before starting it.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ChatGroupManager.getInstance().addListener(getClass().getName(),this);
        // initContentViews reads the group's name, object id and ownership, so chatGroup must be
        // loaded before the views are built.
        loadChatGroup();
        setContentView(R.layout.activity_group_setting);
        initContentViews();
        // Started last, once chatGroup and the views are in place.
        loadMembers();
    }

    private void loadChatGroup() {
        String chatGroupId = getIntent().getStringExtra("chatGroupId");
        chatGroup = ChatGroupService.getInstance().findGroupLocal(chatGroupId);
    }

    private void initHeader() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle("群聊详情");
        headerLayout.showLeftBackButton();
    }

    private void loadMembers(){
        // Gets this screen and the base class's activity reference.
        new GroupMembersLoadTask(this,activity).execute();
    }

    private void renameGroup(String groupName){
        // The new name from the rename screen is handed to a background task together with this
        // screen.
        new GroupNameUpdateTask(this,this,groupName).execute();
    }


    private void initMemberViews(){
        isOwner = ChatGroupService.getInstance().isOwner(chatGroup, User.getCurrent().getObjectId());
        findViewById(R.id.chat_add_friend).setOnClickListener(this);
        findViewById(R.id.group_friend_more).setOnClickListener(this);
        ImageButton removeFriend =  ((ImageButton)findViewById(R.id.chat_remove_friend));
        removeFriend.setOnClickListener(this);
        // Only the owner sees the remove button; the add and "more" buttons stay visible for every
        // member.
        if (!isOwner) {
            removeFriend.setVisibility(View.GONE);
        }

        groupUsersLayout = (LinearLayout)findViewById(R.id.group_chat_users);
    }

    /**
     * 创建一个成员头像
     * @param user
     */
    View createMemberView(_User user) {
        // Each avatar is a square sized by group_setting_user_face_size, with 10dp above and below
        // and 20dp to the right but no left margin, so avatars in a row are spaced by their right
        // margins. A null user still gets a view and a click listener, but no image is loaded.
        RoundImageView memberFaceView = new RoundImageView(activity);
        memberFaceView.setonClickUserPictureListener(new UserPictureClickListener(this,user));
        LinearLayout.LayoutParams paramsParent = new LinearLayout.LayoutParams(
                (int) this.getResources().getDimension(R.dimen.group_setting_user_face_size), (int) this
                .getResources().getDimension(R.dimen.group_setting_user_face_size));
        paramsParent.setMargins(0, DisplayUtils.dp2px(activity, 10f), DisplayUtils.dp2px(activity, 20f), DisplayUtils.dp2px(activity, 10f));
        memberFaceView.setLayoutParams(paramsParent);
        if(user!=null){
            ImageLoader.getInstance().displayImage(user.getUserPictureUrl(),memberFaceView, PhotoUtil.normalImageOptions);
        }
        return memberFaceView;
    }

    private void initContentViews() {
        this.initHeader();
        this.initMemberViews();
        nameRow = (ViewGroup)findViewById(R.id.group_name_rl);
        nameRow.setOnClickListener(this);
        groupNameText = (TextView)findViewById(R.id.group_name_content);
        groupNameText.setText(chatGroup.getName());
        notifyCheckBox = (CheckBox) findViewById(R.id.btn_switch_notify);
        displayMemberCheckBox = (CheckBox) findViewById(R.id.btn_switch_group_display_member);
        // Listeners are attached before setChecked, so restoring a saved value that differs from
        // the box's current state fires onCheckedChanged and writes the same value back to the
        // preferences.
        notifyCheckBox.setOnCheckedChangeListener(this);
        displayMemberCheckBox.setOnCheckedChangeListener(this);
        notifyCheckBox.setChecked(WZZApp.getInstance().getUserPrefs().isGroupPromptWhenNews(chatGroup.getObjectId()));
        displayMemberCheckBox.setChecked(WZZApp.getInstance().getUserPrefs().isGroupAlaisDisplay(chatGroup.getObjectId()));
        findViewById(R.id.group_info_delete_record_rl).setOnClickListener(this);
        quitButton = (Button)findViewById(R.id.group_setting_btn_quit);
        quitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatGroupManager.getInstance().removeListener(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // The three member buttons all open AddConversationActivity with the group's object id;
        // only the action constant differs (add, remove or show members).
        switch (v.getId()) {
            case R.id.chat_add_friend:
                intent = new Intent(this, AddConversationActivity.class);
                intent.putExtra("action", C.ACTION_ADD_GROUP_MEMBER);
                intent.putExtra("objectId", chatGroup.getObjectId());
                startActivity(intent);
                break;
            case R.id.chat_remove_friend:
                intent = new Intent(this, AddConversationActivity.class);
                intent.putExtra("action", C.ACTION_REMOVE_GROUP_MEMBER);
                intent.putExtra("objectId", chatGroup.getObjectId());
                startActivity(intent);
                break;
            case R.id.group_friend_more:
                intent = new Intent(this, AddConversationActivity.class);
                intent.putExtra("action", C.ACTION_SHOW_GROUP_MEMBER);
                intent.putExtra("objectId", chatGroup.getObjectId());
                startActivity(intent);
                break;
            case R.id.group_name_rl:
                intent = new Intent(activity,MineInfoCommonActivity.class);
                intent.putExtra("name", "groupName");
                intent.putExtra("content", chatGroup.getName());
                intent.putExtra("groupId", chatGroup.getObjectId());
                // The rename screen gets the field name "groupName", the current name and the
                // group id; its reply is matched on requestCode.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.group_info_delete_record_rl:
                showDeleteRecordDialog();
                break;
            case R.id.group_setting_btn_quit:
                // Disabled before the request so a second tap cannot send another quit; the screen
                // closes when onGroupQuit arrives.
                quitButton.setEnabled(false);
                ChatGroupService.getInstance().quitGroup(chatGroup.getObjectId());
                break;
        }
    }


    private void showDeleteRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The confirm button hands off to QuitGroupClickListener with this screen; cancel only
        // dismisses the dialog.
        builder.setMessage(R.string.deleteMsgs)
                .setPositiveButton(R.string.sure, new QuitGroupClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_switch_notify:
                // Both switches store their state per group, keyed by the group's object id.
                WZZApp.getInstance().getUserPrefs().setGroupPromptWhenNews(chatGroup.getObjectId(), isChecked);
                break;
            case R.id.btn_switch_group_display_member:
                WZZApp.getInstance().getUserPrefs().setGroupAlaisDisplay(chatGroup.getObjectId(), isChecked);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: RESULT_OK alone could come from another request. On success the
        // new name is read from the "result" extra.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String rename = data.getExtras().getString("result");
            renameGroup(rename);
        }
    }


    /**
     * Only onGroupQuit acts; join, add, leave and kick events are ignored by this screen.
     */
    @Override
    public void onGroupJoined(Group group) {
    }

    @Override
    public void onMembersAdded(Group group, _ChatGroup chatGroup, List memberIds) {
    }

    @Override
    public void onMembersLeft(Group group, _ChatGroup chatGroup, List memberIds) {
    }

    @Override
    public void onMembersKicked(Group group, _ChatGroup chatGroup, List memberIds) {
    }

    /**
     * The chatGroup parameter shadows the field, so the record deleted is the one the callback
     * delivers, before the screen finishes.
     */
    @Override
    public void onGroupQuit(Group group, _ChatGroup chatGroup) {
        // 已不属于该聊天群
        WZZApp.getInstance().getDatabase().delete(chatGroup);
        finish();
    }

}
