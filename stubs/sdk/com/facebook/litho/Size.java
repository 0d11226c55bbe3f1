// Stand-in for Litho's Size (~2018 API): a measured width and height in pixels.
package com.facebook.litho;

public class Size {

    public int width;
    public int height;
}
