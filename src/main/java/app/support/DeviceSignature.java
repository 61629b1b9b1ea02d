/*
 * Builds a per-instance salt and an MD5 hex signature of a fixed prefix joined with that salt.
 * AnalyticsTracker sends both in the request body.
 */
package app.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceSignature {
    public final String signature;
    /**
     * The field initializer runs before the constructor body, so the salt exists when rawId is
     * built. It is a decimal number from 0 to 899.
     */
    public final String randomSalt = "" + new Random().nextInt(900);

    public DeviceSignature() {
        String str = null;
        String rawId = "SIGN_PREFIX" + this.randomSalt;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(rawId.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            // %02x on a byte prints two lowercase hex digits even for negative bytes, so the
            // 16-byte digest becomes 32 characters.
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            str = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If MD5 is unavailable, the signature stays null.
        this.signature = str;
    }
}
