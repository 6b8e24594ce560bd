// Stand-in for Facebook Conceal (com.facebook.conceal), whose crypto runs in native code that
// cannot load here. It encrypts for real with the JDK's javax.crypto: AES-256 in CTR mode, with an
// HMAC-SHA256 tag over the entity name, the header and the ciphertext (encrypt-then-MAC). Both
// streams work in constant memory. The file layout is its own, not Conceal's:
// [version][cipher id][16-byte IV][ciphertext][32-byte tag].
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte VERSION = 1;
    private static final byte CIPHER_ID = 2;
    private static final int IV_LENGTH = 16;
    private static final int TAG_LENGTH = 32;
    private static final String CIPHER = "AES/CTR/NoPadding";
    private static final String MAC = "HmacSHA256";

    private final SharedPrefsBackedKeyChain keyChain;

    /**
     * nativeCryptoLibrary is ignored, while Conceal's Crypto keeps it to load its native code;
     * only the key chain is used, and both keys are fetched from it again each time a stream is
     * opened.
     */
    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary nativeCryptoLibrary) {
        this.keyChain = keyChain;
    }

    /**
     * True when the JDK provides the cipher and the MAC.
     */
    public boolean isAvailable() {
        // Conceal answers this by checking that its native library loads; this stub loads nothing
        // native and only looks the two algorithms up in the JDK.
        try {
            Cipher.getInstance(CIPHER);
            Mac.getInstance(MAC);
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Writes the header at once; the tag is written when the returned stream is closed, so it must
     * be closed for the file to decrypt.
     */
    public OutputStream getCipherOutputStream(OutputStream out, Entity entity) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] header = header(iv);
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
            Mac mac = mac(entity, header);
            out.write(header);
            return new EncryptingOutputStream(out, cipher, mac);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot start encryption", e);
        }
    }

    /**
     * Reads and checks the header at once. Plain bytes are handed out as they are decrypted; at the
     * end of the data the tag is checked and a wrong key, entity or altered file throws IOException.
     */
    public InputStream getCipherInputStream(InputStream in, Entity entity) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int version = in.read();
        int cipherId = in.read();
        if (version != VERSION || cipherId != CIPHER_ID) {
            throw new IOException("unknown encrypted file format");
        }
        readFully(in, iv);
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv);
            Mac mac = mac(entity, header(iv));
            return new DecryptingInputStream(in, cipher, mac);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot start decryption", e);
        }
    }

    private static byte[] header(byte[] iv) {
        byte[] header = new byte[2 + IV_LENGTH];
        header[0] = VERSION;
        header[1] = CIPHER_ID;
        System.arraycopy(iv, 0, header, 2, IV_LENGTH);
        return header;
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private Mac mac(Entity entity, byte[] header) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(MAC);
        mac.init(new SecretKeySpec(keyChain.getMacKey(), MAC));
        byte[] name = entity.getBytes();
        mac.update(new byte[]{(byte) (name.length >>> 24), (byte) (name.length >>> 16), (byte) (name.length >>> 8), (byte) name.length});
        mac.update(name);
        mac.update(header);
        return mac;
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int read = in.read(buffer, done, buffer.length - done);
            if (read < 0) {
                throw new IOException("encrypted file is truncated");
            }
            done += read;
        }
    }

    private static final class EncryptingOutputStream extends OutputStream {
        private final OutputStream out;
        private final Cipher cipher;
        private final Mac mac;
        private boolean closed;

        EncryptingOutputStream(OutputStream out, Cipher cipher, Mac mac) {
            this.out = out;
            this.cipher = cipher;
            this.mac = mac;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("stream closed");
            }
            byte[] encrypted = cipher.update(b, off, len);
            if (encrypted != null && encrypted.length > 0) {
                mac.update(encrypted);
                out.write(encrypted);
            }
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            try {
                byte[] encrypted = cipher.doFinal();
                if (encrypted != null && encrypted.length > 0) {
                    mac.update(encrypted);
                    out.write(encrypted);
                }
                out.write(mac.doFinal());
            } catch (GeneralSecurityException e) {
                throw new IOException("cannot finish encryption", e);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Holds back the last TAG_LENGTH bytes read, since only the end of the stream tells which bytes
     * are the tag.
     */
    private static final class DecryptingInputStream extends InputStream {
        private final InputStream in;
        private final Cipher cipher;
        private final Mac mac;
        private final byte[] buffer = new byte[8192 + TAG_LENGTH];
        private int held;
        private byte[] plain = new byte[0];
        private int plainPos;
        private boolean finished;

        DecryptingInputStream(InputStream in, Cipher cipher, Mac mac) {
            this.in = in;
            this.cipher = cipher;
            this.mac = mac;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int read = read(one, 0, 1);
            return read < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (plainPos >= plain.length) {
                if (finished) {
                    return -1;
                }
                fill();
            }
            int count = Math.min(len, plain.length - plainPos);
            System.arraycopy(plain, plainPos, b, off, count);
            plainPos += count;
            return count;
        }

        private void fill() throws IOException {
            int read = in.read(buffer, held, buffer.length - held);
            plainPos = 0;
            try {
                if (read < 0) {
                    if (held < TAG_LENGTH) {
                        throw new IOException("encrypted file is truncated");
                    }
                    int data = held - TAG_LENGTH;
                    mac.update(buffer, 0, data);
                    byte[] last = cipher.update(buffer, 0, data);
                    byte[] rest = cipher.doFinal();
                    byte[] tag = new byte[TAG_LENGTH];
                    System.arraycopy(buffer, data, tag, 0, TAG_LENGTH);
                    finished = true;
                    if (!MessageDigest.isEqual(tag, mac.doFinal())) {
                        plain = new byte[0];
                        throw new IOException("encrypted file does not match its key or entity, or was altered");
                    }
                    plain = concat(last, rest);
                    return;
                }
                held += read;
                int data = held - TAG_LENGTH;
                if (data <= 0) {
                    plain = new byte[0];
                    return;
                }
                mac.update(buffer, 0, data);
                byte[] decrypted = cipher.update(buffer, 0, data);
                plain = decrypted != null ? decrypted : new byte[0];
                System.arraycopy(buffer, data, buffer, 0, TAG_LENGTH);
                held = TAG_LENGTH;
            } catch (GeneralSecurityException e) {
                throw new IOException("cannot decrypt", e);
            }
        }

        private static byte[] concat(byte[] a, byte[] b) {
            int aLength = a != null ? a.length : 0;
            int bLength = b != null ? b.length : 0;
            byte[] all = new byte[aLength + bLength];
            if (aLength > 0) {
                System.arraycopy(a, 0, all, 0, aLength);
            }
            if (bLength > 0) {
                System.arraycopy(b, 0, all, aLength, bLength);
            }
            return all;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
