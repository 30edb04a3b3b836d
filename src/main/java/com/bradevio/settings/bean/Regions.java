/*
 * Simple XML reads one region element into four int fields; the setters let callers build regions
 * to write back.
 */
package com.bradevio.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One area of a camera's image, in thousandths of the image's width and height.
 */
@Root(name = "region", strict = false)
public class Regions {

    /**
     * Optional int elements keep Java's default of 0 when they are missing, so no exception is
     * thrown. For example, a region holding only width and height reads with x and y both 0, which
     * looks the same as a region placed at the top-left corner.
     */
    @Element(name = "x", required = false)
    private int x;
    @Element(name = "y", required = false)
    private int y;
    @Element(name = "width", required = false)
    private int width;
    @Element(name = "height", required = false)
    private int height;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
