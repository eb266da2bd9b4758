/*
 * Routes clicks on the registration screen by view id to RegisterActivity. Back closes the screen,
 * the text button submits, and the check-code button asks for an SMS code. password_show switches
 * the password between masked and clear text. The two license views toggle acceptance and the
 * license text, and a tap on that text hides the soft keyboard. Most cases only call into the
 * activity. The password and license cases also read and write the activity's shared fields
 * passwordHidden and licenseAccepted, along with the view visibilities.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridatix.wozhuzhe.R;

class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.activity.finish();
			break;
		case R.id.textBtn:
			this.activity.submitRegister();
			break;
		case R.id.get_checkcode_bt:
			this.activity.sendCheckCode();
			break;
		case R.id.password_show:
			// When passwordHidden is true the text is shown in
			// clear, and the flag is flipped at the end so each tap alternates.
			if (this.activity.passwordHidden) {
				this.activity.passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				this.activity.passwordShowButton.setImageResource(R.drawable.eye_open);
			} else {
				this.activity.passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				this.activity.passwordShowButton.setImageResource(R.drawable.eye_close);
			}
			// Moving the cursor back to the end of the text means further typing appends after the
			// display mode changes.
			this.activity.passwordText.setSelection(this.activity.passwordText.getText().length());
			this.activity.passwordHidden = !this.activity.passwordHidden;
			break;
		case R.id.read_software_license:
			this.activity.toggleLicense();
			break;
		case R.id.software_license:
			// Showing the license text first sets licenseAccepted to false and then calls
			// toggleLicense; hiding it leaves both alone.
			if (this.activity.softwareLicenseText.getVisibility() == View.VISIBLE) {
				this.activity.softwareLicenseText.setVisibility(View.GONE);
			} else {
				this.activity.licenseAccepted = false;
				this.activity.toggleLicense();
				this.activity.softwareLicenseText.setVisibility(View.VISIBLE);
			}
			break;
		/*
		 * 可以隐藏输入法
		 */
		case R.id.software_license_text:
			InputMethodManager imm = (InputMethodManager) this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// With no focused view there is no window token, so the keyboard is left as it is.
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
