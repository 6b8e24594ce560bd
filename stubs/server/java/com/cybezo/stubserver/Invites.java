// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Invitations: the enterprise's invite link (GET enterprise/get_invite_link; POST user/invite with
// expire_time in seconds makes a new one). Only users who may invite (admins, as can_invite says) get it.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Invites {
    private final SecureRandom random = new SecureRandom();
    private String code;
    private long expiresAt;   // 0 = no end

    JsonObject dispatch(Req r, User u, String route) {
        switch (route) {
            case "enterprise/get_invite_link": return link(r, u, false, 0);
            case "user/invite": return link(r, u, true, r.lng("expire_time", 0));
            default: return null;
        }
    }

    private JsonObject link(Req r, User u, boolean renew, long seconds) {
        if (!"admin".equals(u.userGroup)) throw new ApiError(403, "action_permission_denied", "only an admin may invite colleagues");
        if (renew || code == null || (expiresAt > 0 && expiresAt <= Store.now())) {
            code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            expiresAt = seconds > 0 ? Store.now() + seconds : 0;
        }
        JsonObject o = Api.ok();
        o.addProperty("url", r.base + "/invite/" + code);
        if (expiresAt > 0) o.addProperty("expires_at", expiresAt);
        return o;
    }
}
