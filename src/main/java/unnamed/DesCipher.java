/*
 * Encrypts strings with triple DES in CBC mode and returns the IV and the ciphertext together as
 * Base64; it also computes uppercase hex MD5 digests. The key comes from a Base64 constant decoded
 * in the constructor. getInstance creates one shared object on first call and returns it
 * afterwards.
 */
package unnamed;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（输出为IV加密文的Base64）及MD5摘要
 */
public class DesCipher {

    private static DesCipher instance;

    private static final String KEY = "SE9MWUhFSklOR0FOR0BDSVRJQ1MuQ09N";
    private Key key;
    private String transformation;

    public DesCipher() {
        byte[] bytes = Base64.decode(KEY, Base64.DEFAULT);
        key = new SecretKeySpec(bytes, "DESede");
        transformation = "desede/CBC/PKCS5Padding";
    }

    public static DesCipher getInstance() {
        if (instance == null) {
            instance = new DesCipher();
        }
        return instance;
    }

    public String encrypt(String src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] input = src.getBytes();
        Cipher cipher = null;
        // A new Cipher is built on every call and initialised without an IV, so the provider
        // generates a fresh random IV, which getIV returns below.
        cipher = Cipher.getInstance(transformation);
        byte mode = Cipher.ENCRYPT_MODE;
        cipher.init(mode, key);
        byte[] output = cipher.doFinal(input);
        byte[] iv = cipher.getIV();
        // The output is the IV followed by the ciphertext. For example, an 8-byte IV plus a 5-byte
        // input padded to 8 gives 16 bytes before Base64, so a decryptor must split off the
        // leading IV-length bytes.
        byte[] buffer = new byte[iv.length + output.length];
        System.arraycopy(iv, 0, buffer, 0, iv.length);
        System.arraycopy(output, 0, buffer, iv.length, output.length);
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    public String md5(String strSrc) {
        MessageDigest md5;
        String strDes = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bt = strSrc.getBytes("utf-8");
            StringBuffer buf = new StringBuffer(32);
            byte[] digest = md5.digest(bt);
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1,3) keeps a leading zero:
                // 0x0A becomes 10A and yields 0A. The 16 digest bytes give 32 characters, and any
                // exception returns null.
                buf.append(Integer.toHexString((0x0100 + (digest[i] & 0x00FF))).toUpperCase().substring(1, 3));
            }
            strDes = buf.toString();
            return strDes;
        } catch (Exception e) {
            return strDes;
        }
    }
}
