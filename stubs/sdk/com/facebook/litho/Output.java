// Stand-in for Litho's Output (~2018 API): a value a spec method hands back to its component.
package com.facebook.litho;

public class Output<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
