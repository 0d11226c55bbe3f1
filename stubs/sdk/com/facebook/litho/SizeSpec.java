// Stand-in for Litho's SizeSpec (~2018 API): size + mode packed in one int, the same encoding as
// android.view.View.MeasureSpec.
package com.facebook.litho;

public final class SizeSpec {

    private static final int MODE_SHIFT = 30;
    private static final int MODE_MASK = 0x3 << MODE_SHIFT;

    public static final int UNSPECIFIED = 0;
    public static final int EXACTLY = 1 << MODE_SHIFT;
    public static final int AT_MOST = 2 << MODE_SHIFT;

    private SizeSpec() {
    }

    public static int makeSizeSpec(int size, int mode) {
        return (size & ~MODE_MASK) | (mode & MODE_MASK);
    }

    public static int getMode(int sizeSpec) {
        return sizeSpec & MODE_MASK;
    }

    public static int getSize(int sizeSpec) {
        return sizeSpec & ~MODE_MASK;
    }
}
