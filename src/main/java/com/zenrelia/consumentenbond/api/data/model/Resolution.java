/*
 * Holds an image width and height, with preset sizes, value-based equality and a "WxH" text form;
 * CacheKey uses it as its size part.
 */
package com.zenrelia.consumentenbond.api.data.model;

public class Resolution {
    public static Resolution TINY = new Resolution(60, 40);
    public static Resolution SMALL = new Resolution(120, 80);
    public static Resolution LARGE = new Resolution(320, 480);

    /**
     * COMPACT has the same size as SMALL, so the two are equal and hash alike.
     */
    public static Resolution COMPACT = new Resolution(120, 80);
    public static Resolution MEDIUM = new Resolution(240, 160);
    public static Resolution HUGE = new Resolution(640, 960);

    int width;
    int height;

    /**
     * Width comes first, so TINY is 60 wide and 40 high.
     */
    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Example: TINY hashes to 40 * 10000 + 60 = 400060.
        return height * 10000 + width;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resolution && ((Resolution) o).height == height && ((Resolution) o).width == width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
