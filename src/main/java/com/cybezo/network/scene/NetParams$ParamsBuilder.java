package com.cybezo.network.scene;

/**
 * Stage for the body type and parameters; withResultType ends this stage.
 */
public class NetParams$ParamsBuilder extends NetParams$Builder {

        public NetParams$ParamsBuilder(NetParams params) {
            super(params);
        }

        public NetParams$ParamsBuilder withType(NetParams$Type type) {
            params.setType(type);
            return this;
        }

        public NetParams$ParamsBuilder withParam(String key, Object value) {
            params.putParam(key, value);
            return this;
        }

        /**
         * Binds the result type used to parse the response, then moves to the final build stage.
         */
        public <T> NetParams$ResultBuilder<T> withResultType(Class<T> resultClass) {
            return new NetParams$ResultBuilder<T>(params, resultClass);
        }
    }
