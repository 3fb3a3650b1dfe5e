package com.norrovel.photoup12.datamodels;

import java.io.File;

/**
 * One sticker image of a set; getName is the file name, which the set sorter parses.
 */
public class Sticker {
    int id;
    String imagePath;
    String setName;

    public Sticker(int id, String imagePath, String setName) {
        this.id = id;
        this.imagePath = imagePath;
        this.setName = setName;
    }

    /**
     * Makes a second Sticker with the same id, path and set name.
     */
    public Sticker(Sticker sticker) {
        this(sticker.id, sticker.imagePath, sticker.setName);
    }

    public String getName() {
        // Only the file name is kept, e.g. "x/y/s12.png" gives "s12.png".
        return new File(imagePath).getName();
    }

    public String getImagePath() {
        return imagePath;
    }
}
