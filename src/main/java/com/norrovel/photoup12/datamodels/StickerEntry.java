/*
 * Data holder for one sticker set or banner, read through CoreJackson into public fields with
 * plain getters; the getter names keep the fields' underscores.
 */
package com.norrovel.photoup12.datamodels;

/**
 * One sticker set of sticker_set.json, or a banner of designer.json; unknown keys are dropped.
 */
public class StickerEntry extends CoreJackson {

    public String title;
    /**
     * An int, so it stays 0 if the JSON never sets it.
     */
    public int id;
    public String thumbnail;
    public String uri;
    public String desc;
    public String preview;
    public String market_id;
    public String typesell;
    /**
     * Kept as text exactly as read; nothing here parses it as a number.
     */
    public String price;
    public String banner_url;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUri() {
        return uri;
    }

    public String getDesc() {
        return desc;
    }

    public String getPreview() {
        return preview;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getTypesell() {
        return typesell;
    }

    public String getPrice() {
        return price;
    }

    public String getBanner_url() {
        return banner_url;
    }

    /**
     * Shows only title, id and typesell.
     */
    public String toString() {
        return "title : " + title + "\n" + "id : " + id + "\n" + "typesell : " + typesell;
    }

    /**
     * Does nothing with the key and value it receives, so keys without a matching field are
     * dropped.
     */
    @Override
    public void handleUnknown(String key, Object value) {

    }
}
