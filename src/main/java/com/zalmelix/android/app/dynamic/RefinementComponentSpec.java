/*
 * A Litho mount spec that inflates a refine header layout as an AppBarLayout and fills its header
 * text and filter button from optional props. onCreateMountContent builds the view, and onMount
 * then binds the label, the filter icon and the click listener onto it. Nothing is bound when the
 * label prop is null. onMeasure asks for a fixed 48dp height and lets MeasureUtils fit that into
 * the incoming width and height specs.
 */
package com.zalmelix.android.app.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLayout;
import com.facebook.litho.Size;
import com.facebook.litho.annotations.MountSpec;
import com.facebook.litho.annotations.OnCreateMountContent;
import com.facebook.litho.annotations.OnMount;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.utils.MeasureUtils;
import com.google.android.material.appbar.AppBarLayout;

@MountSpec
public class RefinementComponentSpec {

    @OnCreateMountContent
    static AppBarLayout onCreateMountContent(ComponentContext c) {
        final LayoutInflater inflater
                = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root and attachToRoot false returns a detached view. Litho
        // attaches the mount content itself.
        return (AppBarLayout) inflater.inflate(R.layout.refine_header_layout, null, false);

    }
    @OnMount
    static void onMount(
            ComponentContext c,
            AppBarLayout refineView,
            @Prop(optional = true) String label,
            @Prop(optional = true) View.OnClickListener clickListener,
            @Prop (optional = true) boolean isFilterActive
    ) {
        // The filter button is only touched when a label is given, so a null label leaves both the
        // text and the button as they were.
        if (label != null) {
            TextView headerView=ViewUtil.findViewById(refineView,R.id.header_view_in_refine_bar);
            TextView filterButton=ViewUtil.findViewById(refineView,R.id.filter_button);
            headerView.setText(label);
            // The button may be absent from the layout. The icon goes in the left drawable slot,
            // and isFilterActive chooses the active or inactive variant.
            if (filterButton!=null) {
                filterButton.setCompoundDrawablesWithIntrinsicBounds(isFilterActive?R.drawable.icn_activefilter:R.drawable.icn_inactivefilter, 0, 0, 0);
                // A null listener leaves any listener already on the button in place.
                if (clickListener != null)
                    filterButton.setOnClickListener(clickListener);
            }
        }
    }

    static void onMeasure(
            ComponentContext c,
            @SuppressWarnings("unused") ComponentLayout layout,
            int widthSpec,
            int heightSpec,
            Size size) {
        int width = 100;
        // The 48dp height is converted to pixels for the current density. measureWithDesiredPx
        // then reconciles both desired values with the parent specs and writes the result into
        // size.
        int height = ViewUtil.dpToPixels(48,c);
        MeasureUtils.measureWithDesiredPx(widthSpec, heightSpec, width, height, size);
    }

    static void onPrepare(
            ComponentContext context) {
    }

}
