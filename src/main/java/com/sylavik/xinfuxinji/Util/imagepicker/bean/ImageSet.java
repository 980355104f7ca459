package com.sylavik.xinfuxinji.Util.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A set of media items, such as a folder of pictures
 */
public class ImageSet implements Serializable {
    public String name;         // The name of the media source
    public String path;         // Parent directory path of the medium source
    public ImageItem cover;     // The cover of the folder
    public List<ImageItem> imageItems;  // The pictures contained in the folder, used when the browsing pictures Preview

    @Override
    public boolean equals(Object o) {
        // Sets are equal when both path and name match, ignoring case. An object of another type
        // causes a ClassCastException, and the comparison then falls back to identity equality.
        try {
            ImageSet other = (ImageSet) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
