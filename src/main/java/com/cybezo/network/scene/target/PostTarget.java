/*
 * Sends the request as a POST to the versioned base URL plus the API path. For json type the
 * parameter map becomes the JSON body; for other types the body is null and no form pairs are
 * sent.
 */
package com.cybezo.network.scene.target;

import com.cybezo.json.JSON;
import com.cybezo.network.NameValuePair;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.NetParams.Type;

public class PostTarget extends Target {
    @Override
    public String execute() throws NetworkException {
        NetParams params = getParams();
        String jsonValue = NetParams.Type.json.equals(params.getType()) ? JSON.toJson(params.getParams()) : null;
        return NetUtils.postText(params.getVersionedUrl() + params.getApiPath(), jsonValue, new NameValuePair[0]);
    }
}
