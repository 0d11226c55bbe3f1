package com.zalmelix.android.base.core.utils;

/**
 * A predicate over items of type T.
 */
public interface Criteria<T> {

    /**
     * Checks whether the given object fulfils this criteria
     *
     * @param item Any object of the class that the criteria applies to
     * @return Boolean
     */
    boolean fullfilled(T item);
}
