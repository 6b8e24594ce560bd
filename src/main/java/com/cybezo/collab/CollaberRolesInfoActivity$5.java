package com.cybezo.collab;

import com.cybezo.model.DataTypes;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;

/**
 * Applies the edit response on the main thread.
 */
class CollaberRolesInfoActivity$5 implements Runnable {
	final CollaberRolesInfoActivity activity;
	final DataTypes.CollabEditResponse response;

	CollaberRolesInfoActivity$5(CollaberRolesInfoActivity activity, DataTypes.CollabEditResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		if (response.success) {
			// A non-empty list of users whose co-owner permission would drop means the change was
			// not accepted as is; the user sees an explanation and stays on the page.
			if (!CollectionUtils.isEmpty(response.reduce_coowner_permission_users)) {
				LoadingBuilder.dismiss(activity.getSupportFragmentManager());
				SimpleDialogBuilder.builder().setCancelAble(true).setContent(activity.getString(R.string.coowner_cannout_downgrading))
						.setOkText(activity.getString(R.string.know)).build()
						.show(activity.getSupportFragmentManager(), "collab_edit_error");
				return;
			}
			// Non-cancelable success message; its dismissal returns the result and finishes.
			LoadingBuilder.builder().setMessage(activity.getString(R.string.update_collaber_level_success)).setCancelable(false)
					.setType(LoadingBuilder.Type.success).setOnDismissListener(new CollaberRolesInfoActivity$5$1(this))
					.build().show(activity.getSupportFragmentManager());
		} else {
			// On failure only the loading dialog is closed, so the user stays on the page.
			LoadingBuilder.dismiss(activity.getSupportFragmentManager());
		}
	}
}
