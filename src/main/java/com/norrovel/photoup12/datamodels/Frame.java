package com.norrovel.photoup12.datamodels;

import java.io.File;

/**
 * One frame image with its thumbnail; getName is the image's file name, which the frame sorter
 * parses.
 */
public class Frame {
    String imagePath;
    String thumbPath;
    String setName;
    int type;

    public Frame(String imagePath, String thumbPath, String setName, int type) {
        this.imagePath = imagePath;
        this.thumbPath = thumbPath;
        this.setName = setName;
        this.type = type;
    }

    public Frame(String imagePath, String thumbPath, String setName) {
        // The three-argument form gives type 0.
        this(imagePath, thumbPath, setName, 0);
    }

    public String getName() {
        // Only the file name is kept, e.g. "a/b/f1.png" gives "f1.png"; two frames with the same
        // file name in different folders sort alike.
        return new File(imagePath).getName();
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
