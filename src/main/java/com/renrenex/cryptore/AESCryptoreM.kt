/*
 * Supplies the AES pieces that BaseCryptore runs: the Android key store, a cipher for the chosen
 * mode and padding, and a secret key generated inside that store for both encrypting and
 * decrypting. Both key getters return the same key under the alias.
 */
package com.renrenex.cryptore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.security.Key
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/** AES with a secret key in the Android key store; the same key encrypts and decrypts. */
internal class AESCryptoreM(alias: String, blockMode: BlockMode, encryptionPadding: EncryptionPadding) : BaseCryptore(alias, blockMode, encryptionPadding, null) {

    override fun createKeyStore(): KeyStore {
        return KeyStore.getInstance("AndroidKeyStore")
    }

    override fun createCipher(blockMode: BlockMode, encryptionPadding: EncryptionPadding): Cipher {
        // The transformation is "AES/", the block mode's raw value, "/" and the padding's raw
        // value; with CBC it starts "AES/CBC/".
        return Cipher.getInstance("AES/" + blockMode.rawValue + "/" + encryptionPadding.rawValue)
    }

    override fun getEncryptKey(keyStore: KeyStore, alias: String): Key {
        // If the alias has no key, getKey returns null and the cast throws; an entry that is not a
        // secret key also fails the cast.
        return keyStore.getKey(alias, null) as SecretKey
    }

    override fun getDecryptKey(keyStore: KeyStore, alias: String): Key {
        return keyStore.getKey(alias, null) as SecretKey
    }

    override fun createNewKey(alias: String, blockMode: BlockMode, encryptionPadding: EncryptionPadding) {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        // The key store lets the key work only with the block mode and padding given here, so
        // createCipher must be called with the same values; BaseCryptore passes its own fields to
        // both.
        keyGenerator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(blockMode.rawValue)
                .setEncryptionPaddings(encryptionPadding.rawValue)
                .build()
        )
        // The key is kept in the key store under the alias; the returned object is not kept
        // because later calls fetch the key by alias.
        keyGenerator.generateKey()
    }
}
