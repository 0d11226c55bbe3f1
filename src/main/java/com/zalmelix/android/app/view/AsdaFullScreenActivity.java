package com.zalmelix.android.app.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;

/**
 * Base of the screens shown over the main screen without its tabs: a header with a back caret and
 * a title, the screen's own menu, and one content area.
 */
public abstract class AsdaFullScreenActivity extends AsdaAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    private void setContentLayout() {
        super.setContentView(R.layout.activity_full_screen);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The screen's layout goes into the content area, under the header.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentLayout();
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.fragment_container), true);
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }

    /**
     * The menu shown in the header; 0 for none.
     */
    public int getMenuResourceId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu newMenu) {
        final boolean result = super.onCreateOptionsMenu(newMenu);
        if (getMenuResourceId() > 0 && newMenu.size() == 0) {
            getMenuInflater().inflate(getMenuResourceId(), newMenu);
            updateMenu();
        }
        return result;
    }

    public void setHeaderText(String text) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(text);
        }
    }

    public void showHeaderWithBackCarat() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        showHeaderButtons();
    }

    /**
     * Leaves the screen, sliding back the way it came in.
     */
    public void close() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
