/*
 * Lists chat groups by title, one text row per _ChatGroup in the list given at construction.
 */
package com.bridatix.wozhuzhe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class GroupListAdapter extends ListDataAdapter {
	public GroupListAdapter(Context context, List list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent and attachToRoot false, which the SuppressLint
			// annotation acknowledges.
			convertView = inflater.inflate(R.layout.group_item, null, false);
		}
		TextView nameView = ViewHolder.findViewById(convertView, R.id.name);
		// Every item must be a _ChatGroup, or this cast fails; recycled rows only have their title
		// replaced.
		nameView.setText(((_ChatGroup) items.get(position)).getTitle());
		return convertView;
	}
}
