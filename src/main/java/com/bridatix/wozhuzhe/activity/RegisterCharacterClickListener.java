/*
 * Dispatches clicks on the character-registration screen by view id. The gender buttons set the
 * activity's gender and highlight the chosen button. The camera button opens image selection for a
 * result, and the text button starts submission. A tap on the root view hides the soft keyboard.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.util.C;

class RegisterCharacterClickListener implements View.OnClickListener {
	final RegisterCharacterActivity activity;

	RegisterCharacterClickListener(RegisterCharacterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_bt:
			this.activity.gender = "男";
			// Full saturation on the chosen button and zero on the other makes only one look
			// selected.
			this.activity.applySaturation(this.activity.maleButton, 1.0F);
			this.activity.applySaturation(this.activity.femaleButton, 0.0F);
			break;
		case R.id.female_bt:
			this.activity.gender = "女";
			this.activity.applySaturation(this.activity.femaleButton, 1.0F);
			this.activity.applySaturation(this.activity.maleButton, 0.0F);
			break;
		case R.id.camera_bt:
			Intent intent = new Intent(activity, ImageSelectActivity.class);
			intent.putExtra("tag", "userFaceChanged");
			// The picked image comes back to the activity's onActivityResult under request code
			// C.REQUEST_PIC_CHANGED.
			this.activity.startActivityForResult(intent, C.REQUEST_PIC_CHANGED);

			break;
		case R.id.textBtn:
			// Disabling the button first stops a second tap from starting a duplicate submission.
			// RegisterCharacterSubmitTask re-enables it after an error.
			this.activity.nextButtonText.setEnabled(false);
			this.activity.submitRegistration();
			break;
		/*
		 * 可以隐藏输入法
		 */
		case R.id.root_view:
			InputMethodManager imm = (InputMethodManager) this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// With no focused view there is no window token to hide the keyboard from.
				if (this.activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(this.activity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
		default:
			break;
		}
	}

}
