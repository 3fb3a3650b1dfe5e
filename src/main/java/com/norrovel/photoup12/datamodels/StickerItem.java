/*
 * Root Jackson model of sticker_set.json, read by StickerCategoriesActivity.getJson; its
 * "stickers" list is filled through setStickers, and other top-level keys are ignored.
 */
package com.norrovel.photoup12.datamodels;

import java.util.List;

public class StickerItem extends CoreJackson {

    private List<StickerEntry> stickers;


    public String toString() {
        return "content : " + stickers;
    }

    @Override
    public void handleUnknown(String key, Object value) {

    }

    public List<StickerEntry> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerEntry> stickers) {
        this.stickers = stickers;
    }


}
