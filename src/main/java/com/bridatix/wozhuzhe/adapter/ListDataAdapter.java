/*
 * Base list adapter that holds a raw List of items, plus the context and the inflater made by
 * attachContext. getView returns null here, so subclasses such as VillageAdapter override it. Most
 * mutators change the list and call notifyDataSetChanged. setList only swaps the reference and
 * leaves notifying to the caller.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDataAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	List items = new ArrayList();

	public ListDataAdapter(Context context, List items) {
		attachContext(context);
		// The list is stored by reference, so appendData, addItem and removeAt change the caller's
		// list.
		this.items = items;
	}

	public ListDataAdapter(Context context) {
		attachContext(context);
	}

	public void attachContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List list) {
		items = list;
	}
	
	/**
	 * @return the list
	 */
	public List getList() {
		return items;
	}
	
	/**
	 * A null argument is ignored. Duplicates are not filtered here, unlike in addItem.
	 */
	public void appendData(List pois) {
		if(pois == null) return;
		items.addAll(pois);
		notifyDataSetChanged();
	}

	public void addItem(Object item) {
		// Skips items already present by equals, and in that case does not notify.
		if(!items.contains(item)) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	public void removeAt(int index) {
		if (items != null) {
			// index must lie inside the list, or List.remove throws IndexOutOfBoundsException.
			items.remove(index);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0)
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position gives null, but a position past the end still throws.
		if (position < 0)
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	public void replaceData(List list) {
		this.items = list;
		notifyDataSetChanged();
	}
}
