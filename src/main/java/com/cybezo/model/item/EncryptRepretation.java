/*
 * Pairs a file version key with an encrypted password and turns that password into clear text with
 * AES in CBC mode, using a built-in key and IV. decryptPassword maps the stored URL-safe text back
 * to standard Base64 and passes it to decrypt, which returns an empty string on any failure.
 */
package com.cybezo.model.item;

import android.util.Base64;

import com.cybezo.utils.AppDebug;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptRepretation {

    public String fileVersionKey;
    public String password;

    public EncryptRepretation() {

    }

    public EncryptRepretation(String file_version_key, String password) {
        this.fileVersionKey = file_version_key;
        this.password = password;
    }

    private static String KEY = "DEFAULT_AES_KEY_PLACEHOLDER";
    private static String IV = "DEFAULT_IV_PLACEHOLDER";

    static {
        // Chosen once at class load; release builds switch to a second key and IV pair.
        if (AppDebug.isRelease()) {
            IV = "ALTERNATE_IV_PLACEHOLDER";
            KEY = "ALTERNATE_AES_KEY_PLACEHOLDER";
        }
    }

    public String decryptPassword() {
        String clearPwd = "";

        try {
            // Reverses the URL-safe substitutions: '-' to '+', '_' to '/', '~' to '='. A null
            // password throws here and ends as an empty result.
            String replacedSignPwd = password.replace('-', '+').replace('_', '/').replace('~', '=');
            clearPwd = decrypt(replacedSignPwd, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearPwd;
    }


    public static String decrypt(String source, String secret) {
        String decryptData = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            byte[] bytes = IV.getBytes();
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(bytes, bytes.length));

            // The key is the UTF-8 bytes of secret, so it must be 16, 24 or 32 bytes long; the IV
            // uses the platform default charset.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            byte[] from = Base64.decode(source, Base64.NO_WRAP);
            byte[] decryptBytes = cipher.doFinal(from);
            decryptData = new String(decryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptData;
    }
}
