/*
 * Keeps a list of Boolean check flags beside the inherited item list, one flag per position. The
 * flags are reset to defaultChecked whenever the adapter is built or the list is set. bindCheckBox
 * shows a flag on a check box, and CheckChangeListener writes user toggles back by position.
 * getCheckedItems then collects the items whose flag is true. Appending, adding and removing items
 * throw UnsupportedOperationException, so the positions of items and flags cannot drift apart.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridatix.wozhuzhe.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckableAdapter extends ListDataAdapter {

	
	List checked = new ArrayList();
	boolean defaultChecked = false;
	
	public CheckableAdapter(Context context, List items) {
		super(context, items);
		resetChecks(items);
	}
	
	@Override
	public void setList(List list) {
		super.setList(list);
		resetChecks(list);
	}
	
	/**
	 * Fills one flag per item, so a list of 5 items gives 5 copies of defaultChecked.
	 */
	private void resetChecks (List items) {
		checked.clear();
		for(int i = 0; i < items.size(); ++i){
			checked.add(defaultChecked);
		}
	}
	
	public List getCheckedItems() {
		
		List checks = new ArrayList();
		// Returns null, not an empty list, when there are no items. Otherwise the result keeps the
		// items' list order.
		if(items == null || items.size() == 0) return null;
		for(int i = 0; i < checked.size(); ++i) {
			if((Boolean)checked.get(i)) {
				checks.add(items.get(i));
			}
		}
		return checks;
	}
	
	void setChecked(int position, boolean isChecked) {
		checkIndex(position);
		checked.set(position, isChecked);
	}

	void checkIndex(int position) {
		if(position >= checked.size()){
			Logger.d("illegal " + position + checked.size());
		}
	}

	@Override
	public void appendData(List morePois) {
		throwUnsupported();
	}

	private void throwUnsupported() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void addItem(Object poi) {
		throwUnsupported();
	}
	
	@Override
	public void removeAt(int index) {
		throwUnsupported();
	}

	public void bindCheckBox(CheckBox button, int index) {
		checkIndex(index);
		button.setChecked((Boolean) checked.get(index));
	}
	
	/**
	 * Remembers the row position it was made for. A recycled check box needs a new listener for
	 * its new position.
	 */
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		CheckChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			setChecked(position, isChecked);
		}
		
	}
}
