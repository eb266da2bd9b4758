/*
 * Base for the app's fragments. It holds the attached activity in a field from onAttach until
 * onDetach clears it, hides the soft keyboard on each resume, and makes the root view consume its
 * touches so they do not reach views beneath the fragment.
 */
package com.bridatix.wozhuzhe.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class BaseFragment extends Fragment implements View.OnTouchListener{
	
	Activity activity;
	HeaderLayout headerLayout;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onResume() {
		Utils.hideSoftInputView(getActivity());
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	public void onViewCreated (View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
	}
}
