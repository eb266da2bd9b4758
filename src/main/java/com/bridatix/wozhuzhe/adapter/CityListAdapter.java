/*
 * Lists place records of a given server class, optionally limited to a city and a keyword, grouped
 * under their first letter with a fast-scroll index. getCount loads the data lazily on its first
 * call. A cached query result is read at once; otherwise CityFindCallback fills items and
 * letterCounts later and triggers a redraw. getPositionForSection sums letterCounts to find
 * positions, so it assumes items are grouped by letter in A..Z then # order.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private String className;
	private AVObject city;
	private LatLng location;
	// Entries per initial letter; the last slot holds entries without a letter
	int[] letterCounts = new int[27];
	/**
	 * These index labels run parallel to letterCounts: slot i is labelled sectionLetters[i], with
	 * '#' for the catch-all slot.
	 */
	private char[] sectionLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
	/**
	 * A null or empty keyword means no text filter. CityFindCallback reads this field and
	 * letterCounts directly.
	 */
	String keyword;
	/**
	 * Stays null until the first getCount call, which makes it non-null and starts the load.
	 */
	List items;

	public CityListAdapter(Context context, String className, AVObject city, LatLng location, String keyword) {
		this.context = context;
		this.className = className;
		this.city = city;
		this.location = location;
		this.keyword = keyword;
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}

		// Set to an empty list before querying, so later calls, including those during a
		// background load, return the current size instead of querying again.
		items = new ArrayList<AVObject>();

		AVQuery query = null;

		if (keyword == null || keyword.isEmpty()) {
			query = new AVQuery(className);
		} else {
			// A keyword matches if any of name, pinyin or shortpinyin contains it, so three
			// queries are joined with OR.
			AVQuery query1 = AVQuery.getQuery(className);
			query1.whereContains("name", keyword);

			AVQuery query2 = AVQuery.getQuery(className);
			query2.whereContains("pinyin", keyword);

			AVQuery query3 = AVQuery.getQuery(className);
			query3.whereContains("shortpinyin", keyword);

			List<AVQuery<AVObject>> queries = new ArrayList<AVQuery<AVObject>>();
			queries.add(query1);
			queries.add(query2);
			queries.add(query3);

			query = AVQuery.or(queries);
		}

		if (city != null) {
			query.whereEqualTo("city", city);
			// For classes other than City, a known location also adds a near query on the location
			// field.
			if(!className.equals("City") && location != null){
				query.whereNear("location", new AVGeoPoint(location.latitude, location.longitude));
			}
		}
		// Results may come from a cache up to one day old before the network is asked, and at most
		// 100 rows are fetched.
		query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
		query.limit(100);

		query.orderByAscending("pinyin");

		// Cached results are read synchronously, otherwise the list is filled in the background
		if (query.hasCachedResult()) {
			List<AVObject> ds;
			try {
				ds = query.find();
			} catch (AVException e) {
				e.printStackTrace();
				// On failure items stays the empty list, so the list shows nothing.
				return 0;
			}
			if (ds != null) {
				if (keyword == null || keyword.isEmpty()) {
					for (int index = 0; index < ds.size(); ++index) {
						AVObject o = ds.get(index);
						String fc = o.getString("firstchar");
						if(fc != null && !fc.isEmpty()){
							int slot = fc.toUpperCase().charAt(0) - 65;
							if (slot >= 0 && slot < letterCounts.length) {
								letterCounts[slot] += 1;
							} else {
								letterCounts[letterCounts.length - 1] += 1;
							}
						} else {
							letterCounts[letterCounts.length - 1] += 1;
						}
					}

					items = ds;
				} else {
					// Cached rows are filtered again on the client, and matches are appended to
					// the empty list made above.
					for (int index = 0; index < ds.size(); ++index) {
						AVObject o = ds.get(index);
						if (o.getString("name").contains(keyword) || o.getString("pinyin").contains(keyword)
								|| o.getString("shortpinyin").contains(keyword)) {
							items.add(o);
							String fc = o.getString("firstchar");
							if(fc != null && !fc.isEmpty()){
								int slot = fc.toUpperCase().charAt(0) - 65;
								if (slot >= 0 && slot < letterCounts.length) {
									letterCounts[slot] += 1;
								} else {
									letterCounts[letterCounts.length - 1] += 1;
								}
							} else {
								letterCounts[letterCounts.length - 1] += 1;
							}
						}
					}
				}
			}
		} else {
			// Returns 0 for now; the callback replaces items and calls notifyDataSetChanged when
			// the rows arrive.
			query.findInBackground(new CityFindCallback(this));
		}

		return items.size();
	}

	public AVObject getItemAt(int position) {
		// Calls getCount, which may start the load, and returns null while the list is empty.
		return this.getCount() > 0 ? (AVObject) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (null == convertView) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		AVObject city = this.getItemAt(position);

		if (city != null) {
			// A letter header shows on the first row and wherever firstchar differs from the
			// previous row. TextUtils.equals treats two nulls as equal.
			if (position == 0) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.catalogView.setText(city.getString("firstchar"));
			} else {
				AVObject preCity = this.getItemAt(position - 1);
				String preCatalog = preCity.getString("firstchar");
				String catalog = city.getString("firstchar");

				if (TextUtils.equals(catalog, preCatalog)) {
					holder.catalogView.setVisibility(View.GONE);
				} else {
					holder.catalogView.setVisibility(View.VISIBLE);
					holder.catalogView.setText(city.getString("firstchar"));
				}
			}

			holder.nameView.setText(city.getString("name"));
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Non-empty slots are counted first to size the array. With counts A=3 and C=2 the result
		// is {'A','C'}; with nothing loaded it is null.
		int count = 0;
		for (int i = 0; i < letterCounts.length; i += 1) {
			if (letterCounts[i] > 0) {
				count += 1;
			}
		}

		if (count == 0) {
			return null;
		}

		Object[] sectionLetters = new Object[count];
		count = 0;
		for (int i = 0; i < letterCounts.length; i += 1) {
			if (letterCounts[i] > 0) {
				sectionLetters[count] = this.sectionLetters[i];
				count += 1;
			}
		}

		return sectionLetters;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// section indexes getSections(), which lists only the slots that have entries.
		int position = 0;
		for (int i = 0; i < letterCounts.length; i += 1) {
			// Example with counts A=3, B=0, C=2 and section 1: slot A decrements section to 0 and
			// adds 3, empty slot B is skipped without a decrement, and slot C matches, so 3 is
			// returned.
			if (letterCounts[i] > 0 && section-- == 0) {
				return position;
			} else {
				position += letterCounts[i];
			}
		}

		// -1 when section is past the last one.
		return -1;
	}

	/**
	 * Kept in the row's tag, so a recycled row reuses its two text views without calling
	 * findViewById again.
	 */
	static final class ItemHolder {
		TextView nameView;
		TextView catalogView;
	}
}
