package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

/**
 * Creates a group chat for the selected users, named after their aliases, then joins it.
 */
class AddConversationTask extends NetAsyncTask {
    final AddConversationActivity activity;
    private final List contacts;

    AddConversationTask(AddConversationActivity activity, Context ctx, List datas) {
        super(ctx);
        this.activity = activity;
        contacts = datas;
    }

    @Override
    protected void doInBack() throws AVException {
        // Aliases are joined with "、" until the name reaches 8 characters, then "…" ends it:
        // "Tom", "Alice" gives "Tom、Alice…"; "Tom", "Al" gives "Tom、Al".
        String name = "";
        for (int i = 0; i < activity.selectedUsers.size(); ++i) {
            if (i > 0) name += "、";
            name += activity.selectedUsers.get(i).getAlais();
            if (name.length() >= 8) {
                name += "…";
                break;
            }
        }

        // A creation failure is printed and passed on to onPost, which skips the join, shows the
        // network toast and re-enables the button.
        try {
            activity.chatGroup = ChatGroupService.getInstance().createGroup(name, UserService.getInstance().getUserObjectIds(contacts));
        } catch (AVException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            activity.rightButton.setEnabled(true);
            Utils.toast(R.string.pleaseCheckNetwork);
            e.printStackTrace();
        } else if (activity.chatGroup != null) {
            ChatService.getInstance().getGroup(activity.chatGroup.getObjectId()).join();
        }
    }
}
