package com.cybezo.network.scene;

/**
 * First stage; the base URL must be set before anything else.
 */
public class NetParams$UrlBuilder extends NetParams$Builder {
        public NetParams$UrlBuilder(NetParams params) {
            super(params);
        }

        public NetParams$VersionBuilder withBaseUrl(String baseUrl) {
            params.setBaseUrl(baseUrl);
            return new NetParams$VersionBuilder(params);
        }
    }
