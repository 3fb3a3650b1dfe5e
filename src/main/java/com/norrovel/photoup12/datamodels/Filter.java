/*
 * Holds an image path and a set name for a filter, plus a filter index that stays 0 until
 * setFilterMode stores one.
 */
package com.norrovel.photoup12.datamodels;

public class Filter {
    String imagePath;
    String setName;
    int fileterIndex;

    public Filter(String imagePath, String setName) {
        this.imagePath = imagePath;
        this.setName = setName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setFilterMode(int fileterMode) {
        this.fileterIndex = fileterMode;
    }

    public int getFilterMode() {
        return fileterIndex;
    }
}
