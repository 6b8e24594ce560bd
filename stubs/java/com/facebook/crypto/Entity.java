// Stand-in for Facebook Conceal (com.facebook.conceal). As in Conceal, an entity names what is
// encrypted; its name is authenticated with the data, so a file only decrypts under the same name.
package com.facebook.crypto;

import java.nio.charset.Charset;

public class Entity {
    private final byte[] bytes;

    public Entity(String name) {
        this.bytes = name.getBytes(Charset.forName("UTF-16"));
    }

    byte[] getBytes() {
        return bytes.clone();
    }
}
