// Stand-in for Facebook Conceal (com.facebook.conceal). The real class loads Conceal's native
// crypto libraries; the stand-in Crypto uses the JDK's javax.crypto, so there is nothing to load.
package com.facebook.crypto.util;

public class SystemNativeCryptoLibrary {
}
