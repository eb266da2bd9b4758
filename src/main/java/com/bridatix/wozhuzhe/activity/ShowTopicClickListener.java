/*
 * On click, opens WZZMainActivity with the extra "tag" set to "showTopic" and finishes the
 * collection screen, so pressing back does not return to it.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.view.View;

class ShowTopicClickListener implements View.OnClickListener {
	final CollectionAvtivity activity;

	ShowTopicClickListener(CollectionAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent mainIntent = new Intent(activity,
				WZZMainActivity.class);
		mainIntent.putExtra("tag", "showTopic");
		activity.startActivity(mainIntent);
		activity.finish();
	}
}
