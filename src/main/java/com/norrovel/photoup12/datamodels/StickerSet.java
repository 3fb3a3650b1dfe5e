/*
 * Mutable model of one sticker set, holding its title, its stickers and the store data that
 * StickerCategoriesActivity.getJson copies in from the JSON. Until that copy happens, id is 0,
 * typesell is null and price is "FREE". The category screen acts only on taps whose typesell is
 * "SELL" or "FREE".
 */
package com.norrovel.photoup12.datamodels;

import java.util.ArrayList;

public class StickerSet {

    String title;
    String desc;
    int id;


    String thumbPath;
    String urlDownload;
    ArrayList<Sticker> stickerItems = new ArrayList<Sticker>();
    private String preview;
    private String market_type;
    private String market_id;
    private String price = "FREE" ;
    private String typesell;

    public StickerSet() {
        stickerItems.clear();

    }

    /**
     * Copies the given stickers into this set's own list, so later changes to the caller's list
     * don't reach it; the Sticker objects themselves are shared.
     */
    public StickerSet(String title, ArrayList<Sticker> stickerItems) {
        this.title = title;
        this.stickerItems.clear();
        this.stickerItems.addAll(stickerItems);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String toString() {
        return title;
    }

    /**
     * Throws IndexOutOfBoundsException for any pos outside 0 to size - 1.
     */
    public Sticker getStickerCurrentSet(int pos) {
        return getStickerItems().get(pos);
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes this set.
     */
    public ArrayList<Sticker> getStickerItems() {
        return stickerItems;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setMarket_type(String s) {
        this.market_type=s;
    }

    public void setMarket_id(String s){
        this.market_id=s;
    }

    public String getMarket_type() {
        return market_type;
    }

    public String getMarket_id() {
        return market_id;
    }



    public String getPrice() {
        return price;
    }



    public void setPrice(String price) {
        this.price = price;
    }


    public String getTypesell() {
        return typesell;
    }

    public void setTypesell(String typesell) {
        this.typesell = typesell;
    }
}
