package com.renrenex.cryptore

import android.content.Context
import java.io.IOException
import java.security.Key
import java.security.KeyStore
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec

/**
 * The key store work shared by the algorithms: load the store, make the key under the alias when
 * it is missing, and run the cipher with the key the subclass picks for each direction.
 */
internal abstract class BaseCryptore(
    private val alias: String,
    private val blockMode: BlockMode,
    private val encryptionPadding: EncryptionPadding,
    protected val context: Context?
) : Cryptore {

    private lateinit var keyStore: KeyStore

    abstract fun createKeyStore(): KeyStore

    abstract fun createCipher(blockMode: BlockMode, encryptionPadding: EncryptionPadding): Cipher

    abstract fun getEncryptKey(keyStore: KeyStore, alias: String): Key

    abstract fun getDecryptKey(keyStore: KeyStore, alias: String): Key

    abstract fun createNewKey(alias: String, blockMode: BlockMode, encryptionPadding: EncryptionPadding)

    /** Loads the key store and makes the key when the alias has none. */
    fun prepare() {
        keyStore = createKeyStore()
        keyStore.load(null)
        if (!keyStore.containsAlias(alias)) {
            createNewKey(alias, blockMode, encryptionPadding)
        }
    }

    override fun encrypt(plainByte: ByteArray): EncryptResult {
        val cipher = createCipher(blockMode, encryptionPadding)
        cipher.init(Cipher.ENCRYPT_MODE, getEncryptKey(keyStore, alias))
        return EncryptResult(doFinal(cipher, plainByte), cipher.iv)
    }

    override fun decrypt(encryptedByte: ByteArray, cipherIV: ByteArray?): DecryptResult {
        val cipher = createCipher(blockMode, encryptionPadding)
        val key = getDecryptKey(keyStore, alias)
        if (cipherIV != null && blockMode != BlockMode.ECB) {
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(cipherIV))
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key)
        }
        return DecryptResult(doFinal(cipher, encryptedByte))
    }

    private fun doFinal(cipher: Cipher, input: ByteArray): ByteArray {
        return try {
            cipher.doFinal(input)
        } catch (e: BadPaddingException) {
            throw IOException(e)
        } catch (e: IllegalBlockSizeException) {
            throw IOException(e)
        }
    }
}
