package com.cybezo.collab;

import android.view.View;

import com.cybezo.ruijie.R;

/**
 * Opens the role description page with a slide from the bottom.
 */
class CollaberRolesInfoActivity$1 implements View.OnClickListener {
	final CollaberRolesInfoActivity activity;

	CollaberRolesInfoActivity$1(CollaberRolesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.switcher.setInAnimation(activity, R.anim.slide_bottom_in);
		activity.switcher.setOutAnimation(activity, R.anim.slide_bottom_out);
		activity.roleImage.setVisibility(View.VISIBLE);
		activity.switcher.setDisplayedChild(1);
		// Actions stay disabled until back returns to the list.
		activity.getActionLayoutManager().setActionsEnabled(false);
	}
}
