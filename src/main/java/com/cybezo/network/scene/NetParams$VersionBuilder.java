package com.cybezo.network.scene;

/**
 * Version is optional: apiPath() can be called directly and the version stays 0, which means v1.
 */
public class NetParams$VersionBuilder extends NetParams$ApiBuilder {

        public NetParams$VersionBuilder(NetParams params) {
            super(params);
        }

        public NetParams$ApiBuilder withVersion(int version) {
            params.setVersion(version);
            return this;
        }
    }
