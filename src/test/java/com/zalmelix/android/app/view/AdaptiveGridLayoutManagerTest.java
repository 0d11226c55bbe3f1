/*
 * Checks AdaptiveGridLayoutManager inside a real RecyclerView laid out at 400 by 600 px. It covers
 * the span count the manager settles on, the column-change callback through which CategoryAdapter
 * adds filler cells to complete the last row, and a change of horizontal spacing reaching item
 * decorations on the next layout. Each test builds its own activity and grid; layOut drains the
 * main looper and then forces measure and layout at that exact size.
 */
package com.zalmelix.android.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.app.shop.CategoryAdapter;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.Refinement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop's category grid: its column count follows its width, the adapter pads the last row when the count
 * changes, and a change of spacing reaches the cells already shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptiveGridLayoutManagerTest {

    /** A grid 400 px wide: two columns of at least 150 px. */
    private static RecyclerView grid(AdaptiveGridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        // setupActivity gives a resumed activity to host the grid.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        // The layout params and the EXACTLY measure specs in layOut use the same 400 by 600 size,
        // so the manager always sees a 400 px width.
        activity.setContentView(grid, new FrameLayout.LayoutParams(400, 600));
        layOut(grid);
        return grid;
    }

    private static void layOut(RecyclerView grid) {
        // Posted work, such as adapter updates or layout requests, runs before the measure so it
        // is part of this pass.
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 600);
    }

    private static Refinement[] categories(int count) {
        Refinement[] categories = new Refinement[count];
        for (int i = 0; i < count; i++) {
            categories[i] = new Refinement();
            categories[i].label = "Category " + i;
            categories[i].properties = new Properties();
            categories[i].properties.categoryType = "shelf";
        }
        return categories;
    }

    @Test
    public void columnChangePadsTheLastRowOfCategories() {
        AdaptiveGridLayoutManager layoutManager = new AdaptiveGridLayoutManager(20, 20);
        CategoryAdapter adapter = new CategoryAdapter(Robolectric.setupActivity(Activity.class), categories(3), false);
        // Registered before grid() runs the first layout, so the first column choice already
        // reaches the adapter.
        layoutManager.setOnColumnChangeListener(() -> adapter.fillRemainingGridSpace(layoutManager));
        RecyclerView grid = grid(layoutManager, adapter);
        layOut(grid);

        assertEquals(2, layoutManager.getSpanCount());
        // Three categories over two columns leave one empty cell in the second row; one filler
        // brings the count to 4.
        assertEquals("three categories and one filler", 4, adapter.getItemCount());
    }

    @Test
    public void newSpacingReachesCellsAlreadyLaidOut() {
        AdaptiveGridLayoutManager layoutManager = new AdaptiveGridLayoutManager(20, 20);
        RecyclerView grid = grid(layoutManager, new CategoryAdapter(Robolectric.setupActivity(Activity.class),
                categories(4), false));
        // The first cell's right decoration equals the 20 px spacing given to the constructor.
        assertEquals(20, layoutManager.getRightDecorationWidth(grid.getChildAt(0)));

        layoutManager.setHorizontalSpacing(0);
        layOut(grid);
        // The new spacing shows only after another layout pass over the cells already attached.
        assertEquals(0, layoutManager.getRightDecorationWidth(grid.getChildAt(0)));
        // With no spacing, two columns split 400 px into 200 px each.
        assertEquals(200, grid.getChildAt(0).getWidth());
    }
}
