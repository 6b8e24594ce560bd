/*
 * A Process that also carries a shared link and is equal to another only by id.
 */
package com.cybezo.model.process;

import com.cybezo.model.DataTypes;

public class ShareProcess extends Process {
    public DataTypes.SharedLink share_link;

    @Override
    public boolean equals(Object o) {
        return o instanceof ShareProcess && ((ShareProcess)o).id == id;
    }
}
