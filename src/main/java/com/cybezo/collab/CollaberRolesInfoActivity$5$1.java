package com.cybezo.collab;

import android.content.DialogInterface;

/**
 * Returns the result only after the success message is dismissed.
 */
class CollaberRolesInfoActivity$5$1 implements DialogInterface.OnDismissListener {
	final CollaberRolesInfoActivity$5 parent;

	CollaberRolesInfoActivity$5$1(CollaberRolesInfoActivity$5 o) {
		parent = o;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		parent.activity.returnResult();
	}
}
