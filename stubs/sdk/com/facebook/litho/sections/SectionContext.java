// Stand-in for Litho Sections' SectionContext (~2018 API): the context of a section. This code builds no section
// tree, so no section is ever in scope and a state update has nothing to apply to.
package com.facebook.litho.sections;

import android.content.Context;

import com.facebook.litho.ComponentContext;

public class SectionContext extends ComponentContext {

    public SectionContext(Context context) {
        super(context);
    }

    /** The section whose lifecycle method is running; none, as no section tree is built. */
    public Section getSectionScope() {
        return null;
    }

    public void updateState(SectionLifecycle.StateUpdate stateUpdate) {
        Section scope = getSectionScope();
        if (scope != null) {
            stateUpdate.updateState(scope.getStateContainer(), scope);
        }
    }

    public void updateStateAsync(SectionLifecycle.StateUpdate stateUpdate) {
        updateState(stateUpdate);
    }
}
