/*
 * Renders each list item, an expression key, as the drawable image mapped to that key.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class EmotionAdapter extends ListDataAdapter {

	public EmotionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_emotion_item, null);
		}
		ImageView iv = ViewHolder.findViewById(convertView, R.id.emotionImageView);
		String packgeName = context.getPackageName();
		String key = (String) getItem(position);
		// Resolves the image by name in two steps. The key is looked up in
		// ExpressionUtils.expressionMap to get a resource name, and getIdentifier turns that name
		// into a drawable id in this app's package, returning 0 when nothing matches.
		int drawableId = context.getResources().getIdentifier((String) ExpressionUtils.expressionMap.get(key), "drawable", packgeName);
		iv.setImageDrawable(context.getResources().getDrawable(drawableId));
		return convertView;
	}

}
