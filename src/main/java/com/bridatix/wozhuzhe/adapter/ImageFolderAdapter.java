/*
 * Binds ImageFolder entries into picker rows showing the folder's first image as a thumbnail, its
 * name and its image count.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class ImageFolderAdapter extends ListDataAdapter {

	public ImageFolderAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.image_select_list_dir_item, null);
		}
		ImageFolder imageFolder = (ImageFolder) getItem(position);
		ImageView imageView = (ImageView) ViewHolder.findViewById(convertView, R.id.id_dir_item_image);
		TextView name = (TextView) ViewHolder.findViewById(convertView, R.id.id_dir_item_name);
		TextView count = (TextView) ViewHolder.findViewById(convertView, R.id.id_dir_item_count);

		// The first image path is turned into a file URI for the image loader, which loads it
		// asynchronously with the shared normal options.
		ImageLoader.getInstance().displayImage("file:///" + imageFolder.getFirstImagePath(),
				imageView, PhotoUtil.normalImageOptions);

		name.setText(imageFolder.getName());
		// The count is shown followed by a fixed unit character.
		count.setText(imageFolder.getCount() + "\u5f20");

		return convertView;
	}

}
