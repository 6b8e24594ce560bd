package com.cybezo.network.scene;

/**
 * Stage that sets the API path; moving on to the next stage is only possible through apiPath().
 */
public class NetParams$ApiBuilder extends NetParams$Builder {
        public NetParams$ApiBuilder(NetParams params) {
            super(params);
        }

        public NetParams$ResBuilder apiPath(String apiPath) {
            params.setApiPath(apiPath);
            return new NetParams$ResBuilder(params);
        }
    }
