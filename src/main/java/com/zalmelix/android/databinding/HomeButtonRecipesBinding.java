/*
 * Declares the binding for the home_button_recipes layout. It exposes its named views as final
 * fields and holds a HomeViewModel that a subclass applies through setModel. Each inflate and bind
 * factory either uses DataBindingUtil's default component or accepts one explicitly, and ends in
 * ViewDataBinding's inflateInternal or bind for that layout.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public abstract class HomeButtonRecipesBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final FrameLayout recipeContainer;
    @NonNull
    public final LinearLayout recipeDisabledContainer;
    @NonNull
    public final TextView recipeDisabledSubtitle;
    @NonNull
    public final TextView recipeDisabledTitle;
    @NonNull
    public final TextView recipeEnabledSubtitle;
    /**
     * recipeIcon is the only view field marked nullable, so callers must check it before use.
     */
    @Nullable
    public final ImageView recipeIcon;
    @NonNull
    public final RelativeLayout recipeImageContainer;
    @NonNull
    public final TextView recipeTitle;
    @NonNull
    public final ImageView recipesImageButton;

    @Bindable
    protected HomeViewModel mModel;


    /**
     * _localFieldCount is handed to the superclass, which sizes its observable registrations from
     * it. The view arguments are stored as given.
     */
    protected HomeButtonRecipesBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout recipeContainer, LinearLayout recipeDisabledContainer, TextView recipeDisabledSubtitle, TextView recipeDisabledTitle, TextView recipeEnabledSubtitle, ImageView recipeIcon, RelativeLayout recipeImageContainer, TextView recipeTitle, ImageView recipesImageButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recipeContainer = recipeContainer;
        this.recipeDisabledContainer = recipeDisabledContainer;
        this.recipeDisabledSubtitle = recipeDisabledSubtitle;
        this.recipeDisabledTitle = recipeDisabledTitle;
        this.recipeEnabledSubtitle = recipeEnabledSubtitle;
        this.recipeIcon = recipeIcon;
        this.recipeImageContainer = recipeImageContainer;
        this.recipeTitle = recipeTitle;
        this.recipesImageButton = recipesImageButton;
    }

    /**
     * Left abstract so the concrete binding can store the model and schedule the rebind.
     */
    public abstract void setModel(@Nullable HomeViewModel model);

    @Nullable
    public HomeViewModel getModel() {
        // Returns the model last stored by setModel, or null before any has been set.
        return mModel;
    }

    @NonNull
    public static HomeButtonRecipesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. attachToRoot decides whether the inflated view is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HomeButtonRecipesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passes the layout id so that inflateInternal inflates home_button_recipes and returns
        // its binding.
        return ViewDataBinding.<HomeButtonRecipesBinding>inflateInternal(inflater, R.layout.home_button_recipes, root, attachToRoot, component);
    }
    @NonNull
    public static HomeButtonRecipesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HomeButtonRecipesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<HomeButtonRecipesBinding>inflateInternal(inflater, R.layout.home_button_recipes, null, false, component);
    }
    public static HomeButtonRecipesBinding bind(@NonNull View view) {
        // Binds a view that already holds this layout, rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HomeButtonRecipesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from home_button_recipes, since that layout
        // id is what is passed to bind.
        return (HomeButtonRecipesBinding)bind(component, view, R.layout.home_button_recipes);
    }
}
