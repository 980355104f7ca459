package com.sylavik.xinfuxinji.Util.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture on the device
 */
public class ImageItem implements Serializable {
    public String path;     // Absolute file path of the picture
    public String name;     // File name
    public long time;       // Time it was added, in seconds

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are the same picture when their paths match, so a picture found again by a
        // new query is still recognised as selected.
        if (o instanceof ImageItem) {
            return path.equalsIgnoreCase(((ImageItem) o).path);
        }
        return super.equals(o);
    }
}
