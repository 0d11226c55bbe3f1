// Stand-in for Litho's ClickEvent (~2018 API).
package com.facebook.litho;

import android.view.View;

import com.facebook.litho.annotations.Event;

@Event
public class ClickEvent {

    public View view;
}
