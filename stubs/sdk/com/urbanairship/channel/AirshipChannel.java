// Stand-in for the Urban Airship SDK's channel (not served here): no channel is registered, so it has no id;
// tags are held locally.
package com.urbanairship.channel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AirshipChannel {

    private final Set<String> tags = Collections.synchronizedSet(new HashSet<>());

    /** The channel id; null, as no channel is ever registered. */
    public String getId() {
        return null;
    }

    public TagEditor editTags() {
        return new TagEditor(tags);
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }
}
