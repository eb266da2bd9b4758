/*
 * Feeds an image-picker grid whose first cell is a fixed camera entry and whose other cells show
 * the pictures in items, shifted by one position. Entries are names joined to directory when one
 * is given, otherwise full paths. getItemPath gives callers the same path.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class ImageGridAdapter extends ListDataAdapter {

	private String directory;

	public ImageGridAdapter(Context context, List items, String directory) {
		super(context, items);
		this.directory = directory;
	}

	@Override
	public long getItemId(int position) {
		if (position == 0) {
			return 0;
		}
		return position;
	}

	// The first cell is the camera entry
	@Override
	public int getCount() {
		// A null or empty list still yields 1, keeping the camera cell; otherwise the count is one
		// more than the number of pictures.
		return items == null || items.size() == 0 ? 1 : items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The camera cell is type 1 and pictures are type 0, matching getViewTypeCount, so a
		// recycled picture cell is not handed to position 0.
		return position > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_select_grid_item, null);
		}
		
		
		ImageView imageView = (ImageView) ViewHolder.findViewById(convertView, R.id.id_item_image);
		if(position == 0){
			imageView.setImageResource(R.drawable.image_select_camera);
		} else {
			String pic = (String) getItem(position - 1);
			if (directory != null) {
				ImageLoader.getInstance().displayImage("file:///" + directory + "/" + pic,
						imageView, PhotoUtil.normalImageOptions);
			} else {
				ImageLoader.getInstance().displayImage("file:///" + pic, imageView,
						PhotoUtil.normalImageOptions);
			}

			// Clears any color filter a recycled cell may still carry.
			imageView.setColorFilter(null);
        }

		return convertView;
	}

	public String getItemPath(int position) {
		if(position == 0){
			return null;
		} else {
			// Position n maps to item n-1, so cell 1 gives the first picture while the camera cell
			// gives null.
			return directory != null ? directory + "/" + (String) getItem(position - 1)
					: (String) getItem(position - 1);
		}
	}
}
