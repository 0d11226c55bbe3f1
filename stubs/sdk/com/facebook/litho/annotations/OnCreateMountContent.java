// Stand-in for Litho's annotations (litho-annotations, ~2018 API, not on the class path here): read by no processor.
package com.facebook.litho.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface OnCreateMountContent {
}
