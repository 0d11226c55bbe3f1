// Stand-in for Litho's MeasureUtils (~2018 API): resolves a desired size against size specs.
package com.facebook.litho.utils;

import com.facebook.litho.Size;
import com.facebook.litho.SizeSpec;

public final class MeasureUtils {

    private MeasureUtils() {
    }

    public static void measureWithDesiredPx(int widthSpec, int heightSpec, int desiredWidthPx, int desiredHeightPx,
            Size outputSize) {
        outputSize.width = resolve(widthSpec, desiredWidthPx);
        outputSize.height = resolve(heightSpec, desiredHeightPx);
    }

    private static int resolve(int sizeSpec, int desired) {
        switch (SizeSpec.getMode(sizeSpec)) {
            case SizeSpec.EXACTLY:
                return SizeSpec.getSize(sizeSpec);
            case SizeSpec.AT_MOST:
                return Math.min(SizeSpec.getSize(sizeSpec), desired);
            // An undefined mode falls through to the desired size here, where Litho throws
            // IllegalStateException instead.
            default:
                return desired;
        }
    }
}
