// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// App updates: the newest Android release (data.json "android_release") and its APK; asked before a login.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Update {
    private final Store s;

    Update(Store s) { this.s = s; }

    /** Answers an update route, or returns null when the route is not one of these. */
    Object dispatch(Req r, String route, String arg) {
        switch (route) {
            case "device/version_check": return versionCheck(r);
            case "device/apk": return apk(arg);
            default: return null;
        }
    }

    /** The newest release when its version code is above the client's; otherwise no new_version. */
    private JsonObject versionCheck(Req r) {
        JsonObject o = Api.ok();
        JsonObject rel = s.release;
        if (rel != null && rel.get("version_code").getAsLong() > r.lng("version_code", 0)) {
            String name = rel.get("version_name").getAsString();
            o.addProperty("new_version", name);
            o.addProperty("apk_url", r.base + "/api/v1/device/apk/" + name);
            o.addProperty("new_md5", md5(apkBytes(rel)));
            if (rel.has("description")) o.addProperty("description", rel.get("description").getAsString());
        }
        return o;
    }

    private Api.Bytes apk(String versionName) {
        JsonObject rel = s.release;
        if (rel == null || !rel.get("version_name").getAsString().equals(versionName))
            throw new ApiError(404, "resource_not_found", "no release " + versionName);
        Api.Bytes b = new Api.Bytes();
        b.name = "cybezo-" + versionName + ".apk";
        b.type = "application/vnd.android.package-archive";
        b.data = apkBytes(rel);
        return b;
    }

    private static byte[] apkBytes(JsonObject rel) {
        return rel.get("apk").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
