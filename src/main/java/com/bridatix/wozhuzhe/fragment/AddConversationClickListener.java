/*
 * Opens AddConversationActivity when the conversation list's header add button is pressed, putting
 * C.ACTION_CREATE_CONVERSATION under the "action" extra of the intent.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Intent;
import android.view.View;

import com.bridatix.wozhuzhe.activity.AddConversationActivity;
import com.bridatix.wozhuzhe.util.C;

class AddConversationClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    AddConversationClickListener(ConversationListFragment conversationListFragment) {
        fragment = conversationListFragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's host activity is the intent's context, so getActivity() must return an
        // activity when the click arrives.
        Intent intent = new Intent(fragment.getActivity(), AddConversationActivity.class);
        intent.putExtra("action", C.ACTION_CREATE_CONVERSATION);
        fragment.startActivity(intent);
    }
}
