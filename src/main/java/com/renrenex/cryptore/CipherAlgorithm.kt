package com.renrenex.cryptore

/** The key kinds a [Cryptore] can hold: an RSA key pair or an AES secret key. */
enum class CipherAlgorithm {
    RSA,
    AES
}
