package com.zalmelix.android.app.dynamic;

/**
 * Base of the mount specs that show a list of cards in one component; the spec methods of a
 * subclass are static, so the base holds nothing a subclass calls.
 */
public abstract class BaseListComponentSpec {
}
