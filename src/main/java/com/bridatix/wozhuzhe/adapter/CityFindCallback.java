/*
 * Finishes the background load that CityListAdapter.getCount starts when no cached result exists.
 * It fills the adapter's items and per-letter counts from the returned rows and asks the list to
 * redraw. With a keyword, the rows are filtered again on the client, so only those whose name,
 * pinyin or shortpinyin contains it are kept.
 */
package com.bridatix.wozhuzhe.adapter;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;

class CityFindCallback extends FindCallback {
	final CityListAdapter adapter;
	
	CityFindCallback(CityListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void done(List cs, AVException e) {
		if (e == null) {
			if (adapter.keyword == null || adapter.keyword.isEmpty()) {
				for (int index = 0; index < cs.size(); ++index) {
					AVObject o = (AVObject) cs.get(index);
					String fc = o.getString("firstchar");
					if(fc != null && !fc.isEmpty()){
						// The first char maps to a slot by subtracting 'A' (65): "b" becomes 'B'
						// (66) and lands in slot 1, while a digit gives a negative value and goes
						// to the last slot.
						int slot = fc.toUpperCase().charAt(0) - 65;
						if (slot >= 0 && slot < adapter.letterCounts.length) {
							adapter.letterCounts[slot] += 1;
						} else {
							adapter.letterCounts[adapter.letterCounts.length - 1] += 1;
						}
					} else {
						adapter.letterCounts[adapter.letterCounts.length - 1] += 1;
					}
				}

				adapter.items = cs;
			} else {
				adapter.items = new ArrayList<AVObject>();
				for (int index = 0; index < cs.size(); ++index) {
					AVObject o = (AVObject) cs.get(index);
					if (o.getString("name").contains(adapter.keyword) || o.getString("pinyin").contains(adapter.keyword)
							|| o.getString("shortpinyin").contains(adapter.keyword)) {
						adapter.items.add(o);
						String fc = o.getString("firstchar");
						if(fc != null && !fc.isEmpty()){
							int slot = fc.toUpperCase().charAt(0) - 65;
							if (slot >= 0 && slot < adapter.letterCounts.length) {
								adapter.letterCounts[slot] += 1;
							} else {
								adapter.letterCounts[adapter.letterCounts.length - 1] += 1;
							}
						} else {
							adapter.letterCounts[adapter.letterCounts.length - 1] += 1;
						}
					}
				}
			}

			// Counts are added to whatever the array already holds. The redraw makes getCount
			// return the new items size.
			adapter.notifyDataSetChanged();
		} else {
			Log.e("WZZ", "AVException : " + e.getLocalizedMessage());
		}
	}
}
