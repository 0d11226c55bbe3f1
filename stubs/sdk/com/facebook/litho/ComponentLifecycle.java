// Stand-in for Litho's ComponentLifecycle (~2018 API; the served 0.41+ has none): the lifecycle steps a
// generated component overrides. In this plain form a component is prepared, its mount content created, mounted
// and bound when a LithoView shows it, and unbound when the view lets it go; onMeasure sizes it if canMeasure().
package com.facebook.litho;

public abstract class ComponentLifecycle {

    public interface StateContainer {
    }

    public enum MountType {
        NONE,
        DRAWABLE,
        VIEW
    }

    protected void onPrepare(ComponentContext c, Component component) {
    }

    protected Object onCreateMountContent(ComponentContext c) {
        return null;
    }

    protected void onMount(ComponentContext c, Object mountContent, Component component) {
    }

    protected void onBind(ComponentContext c, Object mountContent, Component component) {
    }

    protected void onUnbind(ComponentContext c, Object mountContent, Component component) {
    }

    protected void onMeasure(ComponentContext c, ComponentLayout layout, int widthSpec, int heightSpec, Size size,
            Component component) {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot measure itself");
    }

    protected boolean shouldUpdate(Component previous, Component next) {
        return !previous.isEquivalentTo(next);
    }

    protected void transferState(ComponentContext c, StateContainer previousStateContainer, Component component) {
    }

    protected boolean canMeasure() {
        return false;
    }

    protected boolean canPreallocate() {
        return false;
    }

    protected boolean hasState() {
        return false;
    }

    protected int poolSize() {
        return 3;
    }

    public MountType getMountType() {
        return MountType.NONE;
    }

    public boolean callsShouldUpdateOnMount() {
        return false;
    }

    public boolean isPureRender() {
        return false;
    }
}
