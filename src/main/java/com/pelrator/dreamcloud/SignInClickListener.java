/*
 * Starts the sign-in flow by calling CloudUtils.startSignIn with the activity when the button is
 * clicked.
 */
package com.pelrator.dreamcloud;

import android.view.View;

import garvera.CloudUtils;

class SignInClickListener implements View.OnClickListener {
	final CloudDialogActivity activity;

	SignInClickListener(final CloudDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		CloudUtils.startSignIn(activity);
	}
}//end SignInClickListener
