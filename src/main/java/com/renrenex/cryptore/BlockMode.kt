package com.renrenex.cryptore

/** Cipher block modes, by their keystore / JCA names. */
enum class BlockMode(val rawValue: String) {
    ECB("ECB"),
    CBC("CBC")
}
