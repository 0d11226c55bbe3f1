package com.renrenex.cryptore

/** Plain text that a [Cryptore] decrypted. */
class DecryptResult(val bytes: ByteArray)
