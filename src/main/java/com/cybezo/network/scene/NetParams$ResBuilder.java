package com.cybezo.network.scene;

/**
 * Path stage; the path is already set at this point, so appendPath cannot hit the empty-path
 * exception.
 */
public class NetParams$ResBuilder extends NetParams$ParamsBuilder {
        public NetParams$ResBuilder(NetParams params) {
            super(params);
        }

        public NetParams$ResBuilder appendPath(Object value) {
            params.appendPath(value);
            return this;
        }
    }
