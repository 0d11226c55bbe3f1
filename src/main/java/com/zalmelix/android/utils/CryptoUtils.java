/*
 * Encrypts and decrypts strings through one shared Cryptore instance, built when the singleton is
 * first created. At API level 22 or lower it is an RSA cipher with ECB mode and PKCS1 padding.
 * Above that it is AES with CBC and PKCS7. Because encrypt and decrypt test the same API level,
 * each string is read back by the same kind of cipher that wrote it. Ciphertexts travel as Base64
 * text. AES output also carries its IV, and AES text without one falls back to an IV kept in
 * default shared preferences.
 */
package com.zalmelix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.zalmelix.android.app.main.AsdaApplication;
import com.renrenex.cryptore.BlockMode;
import com.renrenex.cryptore.CipherAlgorithm;
import com.renrenex.cryptore.Cryptore;
import com.renrenex.cryptore.EncryptResult;
import com.renrenex.cryptore.EncryptionPadding;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

public class CryptoUtils {
    private static final String KEY_STORE_NOT_AVAILABLE = "Android KeyStore not available";
    private static final String TAG = "CryptoUtils";
    private static CryptoUtils sInstance;
    private final Context mContext;
    /**
     * Null when building the cipher threw in the constructor; every encrypt and decrypt method
     * then throws KeyStoreException instead of working.
     */
    private Cryptore mCryptoCore;

    /**
     * Names given to the Cryptore builder as its first argument, one for each cipher, so the RSA
     * and AES paths use separate aliases.
     */
    private enum Alias {
        RSA("CIPHER_RSA"),
        AES("CIPHER_AES");

        String value;

        private Alias(String value) {
            this.value = value;
        }
    }

    private CryptoUtils(Context context) {
        this.mCryptoCore = null;
        this.mContext = context;
        try {
            // The same API test appears in encrypt and decrypt; changing it here alone would pair
            // strings with a cipher of the other kind.
            if (Build.VERSION.SDK_INT <= 22) {
                this.mCryptoCore = getCryptoreRSA(this.mContext);
            } else {
                this.mCryptoCore = getCryptoreAES();
            }
        } catch (Exception e) {
            // Any failure is only logged, so construction still succeeds with mCryptoCore left
            // null.
            Log.w(TAG, e.getMessage());
        }
    }

    public static synchronized CryptoUtils getInstance(Context context) {
        CryptoUtils cryptoUtils;
        synchronized (CryptoUtils.class) {
            // The instance is stored even when its cipher failed to build, so a failed build is
            // not retried, and later calls ignore the context they pass.
            if (sInstance == null) {
                sInstance = new CryptoUtils(context);
            }
            cryptoUtils = sInstance;
        }
        return cryptoUtils;
    }

    private static Cryptore getCryptoreRSA(Context context) throws KeyStoreException, CertificateException, NoSuchPaddingException, NoSuchAlgorithmException, IOException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // Only the RSA builder is given the context.
        Cryptore.Builder builder = new Cryptore.Builder(Alias.RSA.value, CipherAlgorithm.RSA);
        builder.setContext(context);
        builder.setBlockMode(BlockMode.ECB);
        builder.setEncryptionPadding(EncryptionPadding.RSA_PKCS1);
        return builder.build();
    }

    private static Cryptore getCryptoreAES() throws KeyStoreException, CertificateException, NoSuchPaddingException, NoSuchAlgorithmException, IOException, NoSuchProviderException, InvalidAlgorithmParameterException {
        Cryptore.Builder builder = new Cryptore.Builder(Alias.AES.value, CipherAlgorithm.AES);
        builder.setBlockMode(BlockMode.CBC);
        builder.setEncryptionPadding(EncryptionPadding.PKCS7);
        return builder.build();
    }

    private String encryptRSA(String plainText) throws KeyStoreException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, NoSuchProviderException, InvalidKeyException {
        if (this.mCryptoCore != null) {
            // The text becomes bytes in the platform default charset and the result is
            // Base64-encoded with default flags; no IV is kept, so decryptRSA passes null for it.
            return Base64.encodeToString(this.mCryptoCore.encrypt(plainText.getBytes()).getBytes(), 0);
        }
        throw new KeyStoreException(KEY_STORE_NOT_AVAILABLE);
    }

    String decryptRSA(String encrypted) throws KeyStoreException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        if (this.mCryptoCore != null) {
            return new String(this.mCryptoCore.decrypt(Base64.decode(encrypted, 0), null).getBytes());
        }
        throw new KeyStoreException(KEY_STORE_NOT_AVAILABLE);
    }

    private String encryptAES(String plainText) throws KeyStoreException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, NoSuchProviderException, InvalidKeyException {
        if (this.mCryptoCore != null) {
            EncryptResult result = this.mCryptoCore.encrypt(plainText.getBytes());
            // Each ciphertext carries its own IV before a ':', which Base64 never contains, so a
            // later encryption leaves earlier ciphertexts readable.
            return Base64.encodeToString(result.getCipherIV(), 0) + ":" + Base64.encodeToString(result.getBytes(), 0);
        }
        throw new KeyStoreException(KEY_STORE_NOT_AVAILABLE);
    }

    private String decryptAES(String encrypted) throws KeyStoreException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        if (this.mCryptoCore != null) {
            // Text with no ':' was written with its IV saved in preferences, so the last saved
            // IV is used for it; if none was saved, null is passed to the decryptor.
            int split = encrypted.indexOf(':');
            byte[] iv = split < 0 ? loadCipherIV() : Base64.decode(encrypted.substring(0, split), 0);
            // With split at -1 the substring starts at 0, so the whole text is ciphertext; with
            // ':' at index 24, characters 0 to 23 give the IV and those from 25 on the ciphertext.
            return new String(this.mCryptoCore.decrypt(Base64.decode(encrypted.substring(split + 1), 0), iv).getBytes());
        }
        throw new KeyStoreException(KEY_STORE_NOT_AVAILABLE);
    }

    /**
     * Takes the same branch as encrypt for the running API level, so input must come from encrypt
     * on a device taking that branch.
     */
    public String decrypt(String encrypted) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, InvalidKeyException, InvalidAlgorithmParameterException, IOException {
        if (Build.VERSION.SDK_INT <= 22) {
            return decryptRSA(encrypted);
        }
        return decryptAES(encrypted);
    }

    public String encrypt(String value) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableEntryException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException {
        if (Build.VERSION.SDK_INT <= 22) {
            return encryptRSA(value);
        }
        return encryptAES(value);
    }

    /**
     * Stores an IV, Base64-encoded with default flags, under the preference key that loadCipherIV
     * reads; apply writes it asynchronously.
     */
    private static void saveCipherIV(byte[] iv) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AsdaApplication.getInstance()).edit();
        editor.putString("cipher_iv", Base64.encodeToString(iv, 0));
        editor.apply();
    }

    private static byte[] loadCipherIV() {
        // Reads through the application instance rather than mContext, so this static method needs
        // no CryptoUtils instance.
        String ivString = PreferenceManager.getDefaultSharedPreferences(AsdaApplication.getInstance()).getString("cipher_iv", null);
        if (ivString != null) {
            return Base64.decode(ivString, 0);
        }
        return null;
    }
}
