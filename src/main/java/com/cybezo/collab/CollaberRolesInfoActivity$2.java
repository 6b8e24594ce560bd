package com.cybezo.collab;

import android.view.View;

/**
 * Save action in the action bar.
 */
class CollaberRolesInfoActivity$2 implements View.OnClickListener {
	final CollaberRolesInfoActivity activity;

	CollaberRolesInfoActivity$2(CollaberRolesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.submitRole();
	}
}
