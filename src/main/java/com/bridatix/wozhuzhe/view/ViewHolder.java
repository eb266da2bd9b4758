/*
 * Caches a row's child views by id in a SparseArray kept as the row's tag.
 */
package com.bridatix.wozhuzhe.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子View缓存：保存在行View的tag里，同一id只查找一次；行里没有的id返回null。
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View row, int id) {
		// The row's tag must be empty or this array; any other tag object fails this cast.
		SparseArray<View> holder = (SparseArray<View>) row.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			row.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = row.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
