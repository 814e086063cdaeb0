package com.zenrelia.consumentenbond.api.data.model;

public class Resolution {
    public static Resolution TINY = new Resolution(60, 40);
    public static Resolution SMALL = new Resolution(120, 80);
    public static Resolution LARGE = new Resolution(320, 480);

    public static Resolution COMPACT = new Resolution(120, 80);
    public static Resolution MEDIUM = new Resolution(240, 160);
    public static Resolution HUGE = new Resolution(640, 960);

    int height;
    int width;

    /**
     * Height comes first, so TINY is 60 high and 40 wide.
     */
    public Resolution(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return width;
    }

    public int getWidth() {
        return height;
    }

    @Override
    public int hashCode() {
        // For 60x40 this gives 40 * 10000 + 60 = 400060.
        return width * 10000 + height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resolution && ((Resolution) o).height == height && ((Resolution) o).width == width;
    }

    @Override
    public String toString() {
        return height + "x" + width;
    }
}
