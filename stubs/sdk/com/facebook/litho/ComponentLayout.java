// Stand-in for Litho's ComponentLayout (~2018 API): the layout node handed to onMeasure. This plain form has
// no layout tree, so onMeasure gets null; the callers' specs do not read it.
package com.facebook.litho;

public interface ComponentLayout {
}
