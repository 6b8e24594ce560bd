// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Real-name verification of an enterprise's admin: user/verify_identity keeps the name, the ID card
// number and the card's picture on the user, whose status is then in_verification (a person reviews it).
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

final class RealName {

    /** Answers a real-name route, or returns null when the route is not one of these. */
    static JsonObject dispatch(Req r, User u, String route) {
        return "user/verify_identity".equals(route) ? verify(r, u) : null;
    }

    /** What account_info says of an admin: the state of the real-name verification. */
    static void addStatus(JsonObject info, User u) {
        if ("admin".equals(u.userGroup)) info.addProperty("enterprise_admin_user_real_name_identity_status", u.identityStatus);
    }

    private static JsonObject verify(Req r, User u) {
        if (!"admin".equals(u.userGroup)) throw new ApiError(403, "only_admin_user_can_verify_identity", "only an admin verifies");
        String name = r.str("identity_name");
        String number = r.str("identity_number");
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, "invalid_request_data", "no identity_name");
        if (number == null || !validNumber(number.trim().toUpperCase(Locale.ROOT)))
            throw new ApiError(400, "invalid_identity_card_number", "not an ID card number");
        byte[] image = picture(r.str("identity_image"));
        u.identityName = name.trim();
        u.identityNumber = number.trim().toUpperCase(Locale.ROOT);
        u.identityImage = image;
        u.identityStatus = "in_verification";
        return Api.ok();
    }

    /** 18 characters: 17 digits and the check character of GB 11643 (ISO 7064 MOD 11-2). */
    private static boolean validNumber(String n) {
        if (!n.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (n.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == n.charAt(17);
    }

    /** The card's picture, Base64: it must decode to an image. */
    private static byte[] picture(String base64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
            if (data.length > 0 && ImageIO.read(new ByteArrayInputStream(data)) != null) return data;
        } catch (Exception ignored) {
            // not Base64, or not a picture
        }
        throw new ApiError(400, "invalid_identity_image", "identity_image is no picture");
    }
}
