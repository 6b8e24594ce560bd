/*
 * Sends the request as a GET to the versioned base URL plus the API path. The parameter map is
 * passed along, or null when the map is empty or missing.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;

import java.util.Map;

public class GetTarget extends Target {

    @Override
    public String execute() throws NetworkException {
        NetParams params = getParams();
        Map<String, Object> requestParams = params.getParams();
        return NetUtils.getText(params.getVersionedUrl() + params.getApiPath(), requestParams == null || requestParams.isEmpty() ? null : requestParams);
    }
}
