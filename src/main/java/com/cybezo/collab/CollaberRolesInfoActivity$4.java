package com.cybezo.collab;

import com.cybezo.model.DataTypes;

import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * Forwards the edit request result to the activity.
 */
class CollaberRolesInfoActivity$4 implements NetCallBack<DataTypes.CollabEditResponse> {
	final CollaberRolesInfoActivity activity;

	CollaberRolesInfoActivity$4(CollaberRolesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(DataTypes.CollabEditResponse collabEditInfo) {
		activity.handleEditResponse(collabEditInfo);
	}

	@Override
	public void onError(NetworkException e) {
		// Errors go to the base activity's handler.
		activity.handleError(e);
	}
}
