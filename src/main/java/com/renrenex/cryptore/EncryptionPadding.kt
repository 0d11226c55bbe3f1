package com.renrenex.cryptore

/** Cipher paddings, by their keystore / JCA names. */
enum class EncryptionPadding(val rawValue: String) {
    RSA_PKCS1("PKCS1Padding"),
    PKCS7("PKCS7Padding")
}
