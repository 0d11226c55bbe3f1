// Stand-in for the Urban Airship SDK's tag editor (not served here): changes are applied to a local tag set.
package com.urbanairship.channel;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {

    private final Set<String> target;
    private final Set<String> toAdd = new HashSet<>();
    private final Set<String> toRemove = new HashSet<>();

    public TagEditor(Set<String> target) {
        this.target = target;
    }

    public TagEditor addTag(String tag) {
        toRemove.remove(tag);
        toAdd.add(tag);
        return this;
    }

    public TagEditor removeTag(String tag) {
        toAdd.remove(tag);
        toRemove.add(tag);
        return this;
    }

    public void apply() {
        target.removeAll(toRemove);
        target.addAll(toAdd);
    }
}
