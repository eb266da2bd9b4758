/*
 * Confirm handler for deleting a topic: it hands the topic and its delete button to the fragment's
 * deleteTopic, then closes the dialog.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.bridatix.wozhuzhe.entity._Topic;

class DeleteTopicConfirmListener implements DialogInterface.OnClickListener {
    final DiscoveryFragment fragment;

    private final View view;
    private final _Topic topic;

    DeleteTopicConfirmListener(DiscoveryFragment discoveryFragment, View deleteButton, _Topic topic) {
        this.fragment = discoveryFragment;

        this.view = deleteButton;
        this.topic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Disabled before the delete starts so the same button can't trigger it again while it
        // runs.
        view.setEnabled(false);
        fragment.deleteTopic(view, topic);
        dialog.dismiss();
    }

}
