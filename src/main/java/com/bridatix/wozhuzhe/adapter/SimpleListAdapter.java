/*
 * A ViewPagerAdapter over the given list, adding no behavior of its own.
 */
package com.bridatix.wozhuzhe.adapter;

import java.util.List;

public class SimpleListAdapter extends ViewPagerAdapter {

	public SimpleListAdapter(List list) {
		super(list);
	}
}
