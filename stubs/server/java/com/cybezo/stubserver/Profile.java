// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// The user's own profile: the avatar picture (multipart part "profile_pic"), kept with a key derived from its bytes,
// and any user's avatar picture as it was uploaded (user/pic_download/<user id>).
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.StubServer.Upload;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonObject;

import java.security.MessageDigest;

final class Profile {

    /** Answers a profile route, or returns null when the route is not one of these. */
    static JsonObject dispatch(Req r, User u, String route) {
        switch (route) {
            case "user/pic_upload": return picUpload(r, u);
            default: return null;
        }
    }

    /** The avatar picture that the user uploaded last. */
    static Api.Bytes picDownload(Store s, long userId) {
        User x = s.users.get(userId);
        if (x == null || x.pic == null) throw new ApiError(404, "resource_not_found", "user " + userId + " has no profile picture");
        Api.Bytes b = new Api.Bytes();
        b.name = x.picKey; b.type = "application/octet-stream"; b.data = x.pic;
        return b;
    }

    private static JsonObject picUpload(Req r, User u) {
        Upload pic = r.files.get("profile_pic");
        if (pic == null || pic.data == null || pic.data.length == 0)
            throw new ApiError(400, "invalid_request_data", "no profile_pic part");
        u.pic = pic.data;
        u.picKey = md5(pic.data);
        JsonObject o = Api.ok();
        o.addProperty("profile_pic_key", u.picKey);
        return o;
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
