package com.norrovel.photoup12.utils;

/**
 * Placeholder type of the editor's unused image processor field.
 */
public class ImageProcessor {
}
