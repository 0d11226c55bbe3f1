// Stand-in for Litho's StateValue (~2018 API): a state value a spec method reads and replaces.
package com.facebook.litho;

public class StateValue<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
