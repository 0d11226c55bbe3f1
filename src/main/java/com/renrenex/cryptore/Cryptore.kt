package com.renrenex.cryptore

import android.content.Context
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.NoSuchPaddingException

/**
 * Encrypts and decrypts with a key kept in the Android key store under an alias; the key is made
 * on first use. Failures of the cipher itself (bad padding, wrong block size) come as [IOException].
 */
interface Cryptore {

    @Throws(KeyStoreException::class, NoSuchPaddingException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, IOException::class, UnrecoverableEntryException::class,
            NoSuchProviderException::class, InvalidKeyException::class)
    fun encrypt(plainByte: ByteArray): EncryptResult

    /** [cipherIV] is the IV of the encryption, null for modes without one. */
    @Throws(KeyStoreException::class, UnrecoverableKeyException::class, InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class, InvalidKeyException::class, IOException::class)
    fun decrypt(encryptedByte: ByteArray, cipherIV: ByteArray?): DecryptResult

    class Builder(private val alias: String, private val cipherAlgorithm: CipherAlgorithm) {
        var context: Context? = null
        var blockMode: BlockMode = if (cipherAlgorithm == CipherAlgorithm.RSA) BlockMode.ECB else BlockMode.CBC
        var encryptionPadding: EncryptionPadding =
            if (cipherAlgorithm == CipherAlgorithm.RSA) EncryptionPadding.RSA_PKCS1 else EncryptionPadding.PKCS7

        @Throws(KeyStoreException::class, CertificateException::class, NoSuchPaddingException::class,
                NoSuchAlgorithmException::class, IOException::class, NoSuchProviderException::class,
                InvalidAlgorithmParameterException::class)
        fun build(): Cryptore {
            val cryptore: BaseCryptore = when (cipherAlgorithm) {
                CipherAlgorithm.RSA -> RSACryptoreM(alias, blockMode, encryptionPadding)
                CipherAlgorithm.AES -> AESCryptoreM(alias, blockMode, encryptionPadding)
            }
            cryptore.prepare()
            return cryptore
        }
    }
}
