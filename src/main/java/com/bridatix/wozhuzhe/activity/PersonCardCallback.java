package com.bridatix.wozhuzhe.activity;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.adapter.OwnerTopicAdapter;

import java.util.List;

/**
 * Shows the person's topics in the grid; the list arrives through onResult.
 */
class PersonCardCallback implements ResultCallback {
    final PersonCardActivity activity;

    PersonCardCallback(PersonCardActivity activity) {
        this.activity = activity;
    }

    /**
     * The exception is ignored; the object must be a List.
     */
    @Override
    public void onResult(Exception e, Object object) {
        showList(e, (List) object);
    }

    public void showList(Exception e, List list) {
        // The adapter is always replaced, but set on the grid only when it has items.
        activity.topicAdapter = new OwnerTopicAdapter(activity, list);
        if (activity.topicAdapter.getCount() > 0) {
            activity.topicGrid.setAdapter(activity.topicAdapter);
        }
        // ScrollView scrolls to the focused child by default; scroll back to the top
        activity.rootView.post(new ScrollToTopRunnable(this));
    }
}
