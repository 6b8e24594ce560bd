package com.cybezo.collab;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Builds the role bitmap in the background and then shows it.
 */
class CollaberRolesInfoActivity$RotateImageTask extends BaseProcessable {
	final CollaberRolesInfoActivity activity;

	CollaberRolesInfoActivity$RotateImageTask(CollaberRolesInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doWork(ProcessParam processParam) {
		try {
			activity.loadBitmap();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPostResult(ProcessParam processParam, Object o) {
		// Skips the UI update once the activity is finishing.
		if (activity.isFinishing()) return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.roleImage.setImageBitmap(activity.bitmap);
			}
		});
	}
}
