package com.renrenex.cryptore

/** Cipher text and the IV the cipher chose (null for modes without one); the IV is needed to decrypt. */
class EncryptResult(val bytes: ByteArray, val cipherIV: ByteArray?)
