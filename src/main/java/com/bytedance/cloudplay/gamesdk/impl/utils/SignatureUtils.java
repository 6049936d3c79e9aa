/*
 * Builds a request signature. The parameters are sorted by key, their non-empty values are joined
 * as key=value pairs with &, the secret is appended, and the whole string is hashed with MD5 into
 * hex. genParamsSignature drives this, md5 digests the text, and toHexString turns the digest into
 * two hex digits per byte. Each method first returns a PatchProxy substitute result when one is
 * given.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

public class SignatureUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Indexed by a 4-bit nibble from 0 to 15 to give its hex digit; the two tables differ only in
     * the case of the letters.
     */
    private static final char[] HEX_SYMBOL_LOWERCASE = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_SYMBOL = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public SignatureUtils() {
    }

    public static String genParamsSignature(String secret, Map<String, ? extends Object> params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{secret, params}, null, changeQuickRedirect, true, "e2bba09fe89d481deaa5267d9fc7b502");
        if (proxy != null) {
            return (String) proxy.result;
        } else {
            Map<String, ? extends Object> cloudAdapterParams = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "jaldalix.plugin.cloudgame");
            // A null or empty map gives an empty string, with no hashing and the secret unused.
            if (cloudAdapterParams != null && !cloudAdapterParams.isEmpty()) {
                int size = cloudAdapterParams.size();
                String[] keys = new String[size];
                // The keys are copied into an array so they can be sorted; the map's own iteration
                // order plays no part in the result.
                cloudAdapterParams.keySet().toArray(keys);
                // Sorting by String.compareTo orders keys by UTF-16 code units, so uppercase
                // letters sort before lowercase ones and 'B' comes before 'a'.
                Arrays.sort(keys, new Comparator() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(Object o1, Object o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, "b594933172047b9038f889eca2b42c89");
                        if (result != null) {
                            return (Integer) result.result;
                        } else {
                            String cloudAdapterO1 = (String) ZeusTransformUtils.preCheckCast(o1, String.class, "jaldalix.plugin.cloudgame");
                            String cloudAdapterO2 = (String) ZeusTransformUtils.preCheckCast(o2, String.class, "jaldalix.plugin.cloudgame");
                            // Casts both keys to String and defers to the typed overload below,
                            // which does the actual comparison.
                            return this.compare(cloudAdapterO1, cloudAdapterO2);
                        }
                    }

                    public int compare(String s1, String s2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{s1, s2}, this, changeQuickRedirect, false, "6bc364ba536b52a457203bc50715d04e");
                        return result != null ? (Integer) result.result : s1.compareTo(s2);
                    }
                });
                StringBuilder stringBuilder = new StringBuilder();

                // Join the non-empty values as key=value pairs in key order
                for (int i = 0; i < size; ++i) {
                    Object value = cloudAdapterParams.get(keys[i]);
                    // Null values and values whose toString is empty are left out together with
                    // their key.
                    if (value != null && value.toString().length() > 0) {
                        stringBuilder.append(keys[i]);
                        stringBuilder.append("=");
                        stringBuilder.append(value.toString());
                        if (i < size - 1) {
                            stringBuilder.append("&");
                        }
                    }
                }

                // Example: secret s and params {b=2, a=1} give the text a=1&b=2&secret=s, whose
                // lowercase MD5 hex is returned.
                stringBuilder.append("&secret=").append(secret);
                return md5(stringBuilder.toString(), true);
            } else {
                return "";
            }
        }
    }

    /**
     * Returns 32 hex characters for any non-empty src, or an empty string for null or empty input
     * or when the platform has no MD5.
     */
    public static String md5(String src, boolean lowerCase) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src, new Byte(lowerCase ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "8b551656fa703d9d6e1ff44518fc303d");
        if (proxy != null) {
            return (String) proxy.result;
        } else if (src != null && !src.isEmpty()) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // The text is encoded with the platform default charset before hashing.
                byte[] data = md.digest(src.getBytes());
                return toHexString(data, lowerCase);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public static String toHexString(byte[] data, boolean lowerCase) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, new Byte(lowerCase ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "9de0127165a14fc06b1d0442dbc77612");
        if (proxy != null) {
            return (String) proxy.result;
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (byte b : data) {
                // The mask keeps the high nibble of the sign-extended byte; for byte -1 (0xFF),
                // 0xFF & 240 = 240, and shifting right by 4 gives 15, so 'f' or 'F'.
                stringBuilder.append(lowerCase ? HEX_SYMBOL_LOWERCASE[(b & 240) >> 4] : HEX_SYMBOL[(b & 240) >> 4]);
                // b & 15 picks the low nibble, so each byte yields exactly two characters, high
                // digit first.
                stringBuilder.append(lowerCase ? HEX_SYMBOL_LOWERCASE[b & 15] : HEX_SYMBOL[b & 15]);
            }

            return stringBuilder.toString();
        }
    }
}
