/*
 * Makes a new PostTarget or GetTarget on each call, passes it the same params, and returns its
 * execute result unchanged.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;

/**
 * Chooses the HTTP method from the params type: json params go in a POST body (as PostTarget),
 * append and form params go in the query string of a GET (as GetTarget).
 */
public class AutoTarget extends Target {
    @Override
    public String execute() throws NetworkException {
        NetParams params = getParams();
        // Every type other than json, including a null type, picks GetTarget.
        Target target = NetParams.Type.json.equals(params.getType()) ? new PostTarget() : new GetTarget();
        target.request(params);
        return target.execute();
    }
}
