// Stand-in for Litho's annotations (litho-annotations, ~2018 API, not on the class path here): read by no processor.
package com.facebook.litho.annotations;

/** How a prop is resolved from resources; the callers' props are all plain values. */
public enum ResType {
    NONE
}
