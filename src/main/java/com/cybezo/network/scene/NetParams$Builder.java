package com.cybezo.network.scene;

/**
 * Base of every builder stage; all stages share and mutate one NetParams.
 */
class NetParams$Builder {
        protected NetParams params;

        public NetParams$Builder(NetParams params) {
            this.params = params;
        }
    }
