/*
 * Creates and uses an RSA key pair kept in the Android keystore under one fixed alias, with PKCS#1
 * v1.5 padding. genKeyPair must run first to store the pair; getPublicKey and decryptByPrivateKey
 * then look up that same alias on each call. encryptByPublicKey works from whatever encoded RSA
 * public key is passed in, so a caller can encrypt with the exported public key and decrypt on the
 * device. Each public method first asks PatchProxy for a substitute result and returns it when one
 * is given. Exceptions inside the key and cipher work are printed and turned into a null return
 * rather than thrown.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class SecUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String KEY_ALGORITHM = "RSA";
    private static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    private static final String KEY_PROVIDER = "AndroidKeyStore";
    /**
     * Shared by generation and both lookups; storing the pair under a different alias would leave
     * getPublicKey and decryptByPrivateKey unable to find it.
     */
    private static final String KEY_ALIAS = "login_key";
    private static final int KEY_SIZE = 2048;

    public SecUtil() {
    }

    /**
     * Returns the new pair, or null if the provider rejects the spec or the algorithm; the other
     * methods never use this return value and instead read the pair back from the keystore by
     * alias.
     */
    public static KeyPair genKeyPair(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b8a8723b1c623e147e682ebef6c9bf80");
        if (proxy != null) {
            return (KeyPair)proxy.result;
        } else {
            Context cloudAdapterContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
            try {
                Calendar start = new GregorianCalendar();
                Calendar end = new GregorianCalendar();
                // A start of 10 March gives an end of 10 March the following year.
                end.add(Calendar.YEAR, 1);
                // Pre-M devices only support the legacy KeyPairGeneratorSpec
                AlgorithmParameterSpec spec = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? new KeyPairGeneratorSpec.Builder(cloudAdapterContext).setAlias(KEY_ALIAS).setSubject(new X500Principal("CN=login_key")).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build() : new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setKeySize(KEY_SIZE).setUserAuthenticationRequired(false).setCertificateSubject(new X500Principal("CN=login_key")).setDigests(new String[]{"SHA-256", "SHA-1"}).setCertificateNotBefore(start.getTime()).setCertificateNotAfter(end.getTime()).setEncryptionPaddings(new String[]{"PKCS1Padding"}).build();
                // Asking the AndroidKeyStore provider rather than a default one is what makes the
                // generated pair persist in the keystore under the alias.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
                generator.initialize(spec);
                return generator.genKeyPair();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static PublicKey getPublicKey() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "360264ceb617a838e1609b4b661982ab");
        if (proxy != null) {
            return (PublicKey)proxy.result;
        } else {
            try {
                KeyStore keyStore = KeyStore.getInstance(KEY_PROVIDER);
                // The AndroidKeyStore has to be loaded, with no stream, before any lookup;
                // getEntry on an unloaded store throws, which would end in a null return here.
                keyStore.load(null);
                KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
                // No entry means no pair is stored under the alias, for example because genKeyPair
                // has not run, so there is no key to return.
                if (entry == null) {
                    return null;
                }

                // Only a private-key entry carries the certificate needed below; an entry of any
                // other type gives null.
                if (!ZeusTransformUtils.instanceOf(entry, KeyStore.PrivateKeyEntry.class)) {
                    return null;
                }

                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ZeusTransformUtils.preCheckCast(entry, KeyStore.PrivateKeyEntry.class, "jaldalix.plugin.cloudgame");
                // The public key is read from the certificate stored with the entry.
                return privateKeyEntry.getCertificate().getPublicKey();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * publicKey must be an X.509 SubjectPublicKeyInfo encoding, the form PublicKey.getEncoded
     * returns for RSA keys; bytes that do not parse fail in generatePublic and yield null.
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, publicKey}, null, changeQuickRedirect, true, "f8083b2ef89c224f6835568366516c56");
        if (proxy != null) {
            return (byte[])proxy.result;
        } else {
            try {
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
                Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);
                // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key like the one genKeyPair
                // makes accepts at most 256 - 11 = 245 bytes of data; longer input throws here and
                // the method returns null.
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reverses encryptByPublicKey for data encrypted with this alias's public key; returns null
     * when no pair is stored, when the entry is not a private-key entry, or when decryption fails
     * because of a wrong key or damaged bytes.
     */
    public static byte[] decryptByPrivateKey(byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, "31d5072a66cda605ab68058d62123e8b");
        if (proxy != null) {
            return (byte[])proxy.result;
        } else {
            try {
                KeyStore keyStore = KeyStore.getInstance(KEY_PROVIDER);
                keyStore.load(null);
                KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
                if (entry == null) {
                    return null;
                } else if (!ZeusTransformUtils.instanceOf(entry, KeyStore.PrivateKeyEntry.class)) {
                    return null;
                } else {
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ZeusTransformUtils.preCheckCast(entry, KeyStore.PrivateKeyEntry.class, "jaldalix.plugin.cloudgame");
                    PrivateKey privateKey = privateKeyEntry.getPrivateKey();
                    Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    return cipher.doFinal(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
