/*
 * Navigation content whose content() copies the nullable contentNavigation array into a new
 * ArrayList, and returns an empty list when the array is null.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentNav extends Content {
    public @Nullable ContentNavigationItem[] contentNavigation ;

    @Override
    public ArrayList<ContentNavigationItem> content() {
        final ArrayList<ContentNavigationItem> list = new ArrayList<>();

        if (contentNavigation != null) {
            list.addAll(Arrays.asList(contentNavigation));
        }

        return list;
    }

    public static class ContentNavigationItem {
        public @Nullable String name ;
        public @Nullable String linkName ;
        public @Nullable String trackingCode ;

        public @Nullable Link[] link ;

        /**
         * Returns linkName, which may be null, so any display built from toString shows the link
         * name.
         */
        public String toString () {
            return linkName ;
        }
    }
}
