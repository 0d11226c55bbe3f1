/*
 * Supplies the RSA-specific pieces of BaseCryptore using the Android Keystore. It opens the
 * AndroidKeyStore, builds an RSA cipher from the block mode and padding raw values, and generates
 * a key pair under the alias limited to those same settings. Encryption uses the public key from
 * the alias's certificate, and decryption uses the private key from the same entry.
 */
package com.renrenex.cryptore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey

import javax.crypto.Cipher

internal class RSACryptoreM(alias: String, blockMode: BlockMode, encryptionPadding: EncryptionPadding) : BaseCryptore(alias, blockMode, encryptionPadding, null) {

    override fun createKeyStore(): KeyStore {
        return KeyStore.getInstance("AndroidKeyStore")
    }

    override fun createCipher(blockMode: BlockMode, encryptionPadding: EncryptionPadding): Cipher {
        // For example, raw values "ECB" and "PKCS1Padding" give the transformation
        // "RSA/ECB/PKCS1Padding".
        return Cipher.getInstance("RSA/" + blockMode.rawValue + "/" + encryptionPadding.rawValue)
    }

    override fun getEncryptKey(keyStore: KeyStore, alias: String): Key {
        // For this alias getKey yields the private key, so the public half is read from the stored
        // certificate.
        return keyStore.getCertificate(alias).publicKey
    }

    override fun getDecryptKey(keyStore: KeyStore, alias: String): Key {
        // No password is passed, and the cast throws ClassCastException if the entry holds another
        // key type.
        return keyStore.getKey(alias, null) as PrivateKey
    }

    override fun createNewKey(alias: String, blockMode: BlockMode, encryptionPadding: EncryptionPadding) {
        val keyPairGenerator: KeyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        // Keystore keys reject cipher modes and paddings not declared here, so these must match
        // createCipher's transformation.
        keyPairGenerator.initialize(
            KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(blockMode.rawValue)
                .setEncryptionPaddings(encryptionPadding.rawValue)
                .build()
        )
        // The pair is persisted in the keystore under the alias, so the returned KeyPair is not
        // kept.
        keyPairGenerator.generateKeyPair()
    }

}
