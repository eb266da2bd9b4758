/*
 * Lists plain strings. Entries equal to A to Z or # show as letter headers, and all other strings
 * show as city rows. The data list is used directly, so view position p is data.get(p) with no
 * header offset. getItemViewType and getView cast each element to String. setList swaps the list
 * and notifies the view.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;

import java.util.List;

public class LetterIndexAdapter extends BaseAdapter {
	public Object getItem(int position) {
		return getItemText(position);
	}

	String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private Context context;
	private List data;

	public LetterIndexAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List list) {
		this.data = list;
		this.notifyDataSetChanged();
	}

	/**
	 * @return the list
	 */
	public List getList() {
		return data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	/**
	 * Throws ClassCastException if the element at position is not a String.
	 */
	public String getItemText(int position) {
		return (String) this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans all 27 letters: "B" returns 1, while a lowercase "b" returns 2 and shows as a city
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		for (int i = 0; i < letters.length; i++) {
			if (((String) data.get(position)).equals(letters[i])) {
				return 1;
			}
		}
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holders are locals, so only the one matching this row's type is set and then used below.
		IndexLetterHolder letterHolder = null;
		CityViewHolder cityHolder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_user_friend_letter, null);
					letterHolder = new IndexLetterHolder();
					letterHolder.letterView = (TextView) convertView.findViewById(R.id.alpha);
					convertView.setTag(letterHolder);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
					cityHolder = new CityViewHolder();
					cityHolder.cityName = (TextView) convertView.findViewById(R.id.city);
					convertView.setTag(cityHolder);
					break;
			}
		} else {
			switch (type) {
				case 1:
					letterHolder = (IndexLetterHolder) convertView.getTag();
					break;
				case 2:
					cityHolder = (CityViewHolder) convertView.getTag();
					break;
			}
		}

		// The same string fills either layout; the type only decides which TextView shows it.
		String cityName = (String) data.get(position);

		switch (type) {
			case 1:
				letterHolder.letterView.setText(cityName);
				break;
			case 2:
				cityHolder.cityName.setText(cityName);
				break;
		}
		return convertView;
	}

	static class CityViewHolder {
		TextView cityName;
	}

	static class IndexLetterHolder {
		TextView letterView;
	}
}
