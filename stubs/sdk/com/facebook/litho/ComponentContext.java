// Stand-in for Litho's ComponentContext (~2018 API; the served 0.41+ differs): the Context components are
// created and mounted with.
package com.facebook.litho;

import android.content.Context;
import android.content.ContextWrapper;

public class ComponentContext extends ContextWrapper {

    public ComponentContext(Context context) {
        super(context);
    }
}
