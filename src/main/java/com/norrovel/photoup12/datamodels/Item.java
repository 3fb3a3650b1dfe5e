/*
 * Implemented by list rows; isSection separates section headers from entries.
 */
package com.norrovel.photoup12.datamodels;

public interface Item {
    boolean isSection();
}
