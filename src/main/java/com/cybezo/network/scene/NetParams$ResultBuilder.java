package com.cybezo.network.scene;

public class NetParams$ResultBuilder<T> extends NetParams$Builder {

        /**
         * Sets the result type on the shared params at construction time, so build() needs no
         * further steps.
         */
        public NetParams$ResultBuilder(NetParams<T> params, Class<T> resultClass) {
            super(params);
            params.setResultType(resultClass);

        }

        public NetParams<T> build() {
            return params;
        }
    }
