/*
 * A single shared instance that encrypts and decrypts strings as Base64 text through a Cryptore,
 * chosen by platform level. Up to API 22 it uses RSA with ECB and PKCS1 padding, and from API 23
 * it uses AES with CBC and PKCS7. encrypt and decrypt pick their private method by the same level
 * check, so text is read back on the same branch that wrote it. If building the Cryptore fails,
 * the error is swallowed and mCryptoCore stays null, and every encrypt or decrypt call then throws
 * KeyStoreException.
 */
package com.zalmelix.android.lib

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.util.Base64
import com.zalmelix.android.app.main.AsdaApplication
import com.renrenex.cryptore.BlockMode
import com.renrenex.cryptore.CipherAlgorithm
import com.renrenex.cryptore.Cryptore
import com.renrenex.cryptore.EncryptionPadding
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * The constructor is private, so instances come only from getInstance.
 */
class CryptoUtils private constructor(private val mContext: Context) {
    private var mCryptoCore: Cryptore? = null

    /**
     * Each value is the alias the matching Cryptore builder is given, so RSA and AES use separate
     * aliases.
     */
    private enum class Alias(var value: String) {
        RSA("CIPHER_RSA"),
        AES("CIPHER_AES");
    }

    init {
        try {
            // LOLLIPOP_MR1 is API 22, so API 22 and below take the RSA branch, and API 23 and
            // above take the AES branch.
            mCryptoCore = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                getCryptoreRSA(mContext)
            } else {
                getCryptoreAES()
            }
        } catch (ignored: Exception) {

        }

    }

    @Throws(KeyStoreException::class, NoSuchPaddingException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, IOException::class, UnrecoverableEntryException::class,
            NoSuchProviderException::class, InvalidKeyException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    /**
     * The output is the Base64 of the ciphertext alone, with no IV. Base64.DEFAULT adds line
     * breaks, which Base64.DEFAULT decoding accepts.
     */
    private fun encryptRSA(str: String): String? {
        if (mCryptoCore == null) throw KeyStoreException(KEY_STORE_NOT_AVAILABLE)
        // Kotlin's toByteArray encodes as UTF-8, and String(bytes) in the decrypt methods decodes
        // as UTF-8, so text round-trips unchanged.
        val result = mCryptoCore?.encrypt(str.toByteArray())
        return Base64.encodeToString(result?.bytes, Base64.DEFAULT)
    }

    @Throws(KeyStoreException::class, UnrecoverableKeyException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, InvalidKeyException::class, IOException::class,
            BadPaddingException::class, IllegalBlockSizeException::class)
    fun decryptRSA(str: String?): String? {
        if (mCryptoCore == null) throw KeyStoreException(KEY_STORE_NOT_AVAILABLE)
        val encodedStr = Base64.decode(str, Base64.DEFAULT)
        // RSA here takes no IV, so null is passed.
        val result = mCryptoCore?.decrypt(encodedStr, null)
        // If decrypt gives no result, the method returns an empty string rather than null.
        return String(result?.bytes?: byteArrayOf())
    }

    @Throws(KeyStoreException::class, NoSuchPaddingException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, IOException::class, UnrecoverableEntryException::class,
            NoSuchProviderException::class, InvalidKeyException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    private fun encryptAES(str: String): String? {
        if (mCryptoCore == null) throw KeyStoreException(KEY_STORE_NOT_AVAILABLE)
        val result = mCryptoCore?.encrypt(str.toByteArray())

        // Each ciphertext carries its own IV before a ':', which Base64 never contains, so a later
        // encryption leaves earlier ciphertexts readable.
        return Base64.encodeToString(result?.cipherIV, Base64.DEFAULT) + ":" + Base64.encodeToString(result?.bytes, Base64.DEFAULT)
    }

    @Throws(KeyStoreException::class, UnrecoverableKeyException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, InvalidKeyException::class, IOException::class,
            BadPaddingException::class, IllegalBlockSizeException::class)
    private fun decryptAES(str: String?): String? {
        if (mCryptoCore == null) throw KeyStoreException(KEY_STORE_NOT_AVAILABLE)
        // Text with no ':' was written with its IV saved in preferences, so the last saved IV is
        // used for it; if none was saved, null is passed to decrypt.
        val split = str?.indexOf(':') ?: -1
        val encodedStr = Base64.decode(str?.substring(split + 1), Base64.DEFAULT)
        // Worked example: with the colon at index 24, the IV is decoded from characters 0 to 23
        // and the ciphertext from index 25 on. With no colon, split is -1, so substring(0) treats
        // the whole text as ciphertext.
        val iv = if (split < 0) loadCipherIV() else Base64.decode(str?.substring(0, split), Base64.DEFAULT)
        val result = mCryptoCore?.decrypt(encodedStr, iv)

        return String(result?.bytes ?: byteArrayOf())
    }

    @Throws(UnrecoverableKeyException::class, NoSuchAlgorithmException::class, KeyStoreException::class,
            InvalidKeyException::class, InvalidAlgorithmParameterException::class, IOException::class,
            BadPaddingException::class, IllegalBlockSizeException::class)
    fun decrypt(str: String?): String? {
        // This is the same level check as in init and encrypt, so the branch matches the Cryptore
        // that was built.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            decryptRSA(str)
        } else {
            decryptAES(str)
        }
    }

    @Throws(NoSuchPaddingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            KeyStoreException::class, UnrecoverableEntryException::class, NoSuchProviderException::class,
            InvalidAlgorithmParameterException::class, IOException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    fun encrypt(plainStr: String): String? {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            encryptRSA(plainStr)
        } else {
            encryptAES(plainStr)
        }
    }

    companion object {

        private const val TAG = "CryptoUtils"
        private const val KEY_STORE_NOT_AVAILABLE = "Android KeyStore not available"
        private var sInstance: CryptoUtils? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CryptoUtils? {
            if (sInstance == null) {
                sInstance = CryptoUtils(context)
            }
            return sInstance
        }

        @Throws(KeyStoreException::class, CertificateException::class, NoSuchPaddingException::class,
                NoSuchAlgorithmException::class, IOException::class, NoSuchProviderException::class,
                InvalidAlgorithmParameterException::class)
        private fun getCryptoreRSA(context: Context): Cryptore {
            // Only the RSA builder is given a context, while the AES builder is built without one.
            val builder = Cryptore.Builder(Alias.RSA.value, CipherAlgorithm.RSA)
            builder.context = context
            builder.blockMode = BlockMode.ECB
            builder.encryptionPadding = EncryptionPadding.RSA_PKCS1
            return builder.build()
        }

        @Throws(KeyStoreException::class, CertificateException::class, NoSuchPaddingException::class,
                NoSuchAlgorithmException::class, IOException::class, NoSuchProviderException::class,
                InvalidAlgorithmParameterException::class)
        private fun getCryptoreAES(): Cryptore {
            val builder = Cryptore.Builder(Alias.AES.value, CipherAlgorithm.AES)
            builder.blockMode = BlockMode.CBC
            builder.encryptionPadding = EncryptionPadding.PKCS7
            return builder.build()
        }

        // The IV of an AES encryption that carried none in its text was kept in the default
        // preferences.
        private fun saveCipherIV(iv: ByteArray?) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(AsdaApplication.getInstance())
            val editor = preferences.edit()
            editor.putString("cipher_iv", Base64.encodeToString(iv, Base64.DEFAULT))
            editor.apply()
        }

        /**
         * This returns null when no IV has been saved, and decryptAES then passes that null to
         * decrypt.
         */
        private fun loadCipherIV(): ByteArray? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(AsdaApplication.getInstance())
            val iv64 = preferences.getString("cipher_iv", null)
            return if (iv64 != null) Base64.decode(iv64, Base64.DEFAULT) else null
        }
    }
}
