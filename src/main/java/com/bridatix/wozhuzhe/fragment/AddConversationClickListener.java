package com.bridatix.wozhuzhe.fragment;

import android.content.Intent;
import android.view.View;

import com.bridatix.wozhuzhe.activity.AddConversationActivity;

/**
 * Opens AddConversationActivity from the header's right image button.
 */
class AddConversationClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    AddConversationClickListener(ConversationListFragment conversationListFragment) {
        fragment = conversationListFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddConversationActivity.class);
        // AddConversationActivity receives this value under the key "action". It is passed
        // unchanged.
        intent.putExtra("action", 1048579);
        fragment.startActivity(intent);
    }
}
