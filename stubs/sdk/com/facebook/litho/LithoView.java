// Stand-in for Litho's LithoView (~2018 API). Plain form: a FrameLayout that shows one component as a plain
// view: the component is prepared, its mount content view is created, mounted and bound, and added as the only
// child; a component that can measure itself (canMeasure) decides the size of that child.
package com.facebook.litho;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LithoView extends FrameLayout {

    private ComponentContext mMountContext;
    private Component<?> mComponent;
    private Object mMountContent;

    public LithoView(Context context) {
        this(context, null);
    }

    public LithoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LithoView create(Context context, Component<?> component) {
        LithoView lithoView = new LithoView(context);
        lithoView.setComponent(component);
        return lithoView;
    }

    public Component<?> getComponent() {
        return mComponent;
    }

    public void setComponent(Component<?> component) {
        unmount();
        if (component == null) {
            return;
        }
        ComponentContext c = getContext() instanceof ComponentContext
                ? (ComponentContext) getContext() : new ComponentContext(getContext());
        component.onPrepare(c, component);
        Object content = component.onCreateMountContent(c);
        component.onMount(c, content, component);
        component.onBind(c, content, component);
        mMountContext = c;
        mComponent = component;
        mMountContent = content;
        if (content instanceof View) {
            View view = (View) content;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            addView(view, params != null ? params
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /** Like setComponent, from any thread: the component is shown on the main thread. */
    public void setComponentAsync(final Component<?> component) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setComponent(component);
        } else {
            post(() -> setComponent(component));
        }
    }

    private void unmount() {
        if (mComponent != null) {
            Component<?> component = mComponent;
            mComponent = null;
            component.onUnbind(mMountContext, mMountContent, component);
            removeAllViews();
            mMountContent = null;
            mMountContext = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mComponent == null || !mComponent.canMeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Size size = new Size();
        mComponent.onMeasure(mMountContext, null, widthMeasureSpec, heightMeasureSpec, size, mComponent);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(size.width, size.height);
    }
}
