package com.cybezo.collab;

import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.ruijie.R;

/**
 * Handles the save-confirm menu, matching items by their displayed text.
 */
class CollaberRolesInfoActivity$3 implements MenuItemClickListener {
	final CollaberRolesInfoActivity activity;

	CollaberRolesInfoActivity$3(CollaberRolesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(MenuItemBean data, View view, int position) {
		// Save shows the loading dialog here before calling submitRole, which itself only acts
		// when no loading dialog is shown.
		if (activity.getString(R.string.save).equals(data.text)) {
			if (!LoadingBuilder.isShown(activity.getSupportFragmentManager())) {
				LoadingBuilder.builder().setMessage(activity.getString(R.string.updating_collaber_level)).build().
						show(activity.getSupportFragmentManager());
				activity.submitRole();
			}
		} else if (activity.getString(R.string.not_save).equals(data.text)) {
			// Discard closes without setting a result.
			activity.finish();
		}
	}
}
