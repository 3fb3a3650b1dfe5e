/*
 * Data holder for designer.json, read through CoreJackson: public fields hold the designer's
 * details and a list of StickerEntry banners, each with a plain getter.
 */
package com.norrovel.photoup12.datamodels;

import java.util.List;

/**
 * Root of designer.json: the designer's details and the banners of the about page.
 */
public class DesignerItem extends CoreJackson {

    public String name;
    public String website;
    public String email;
    public String profile;
    public String quip;
    public List<StickerEntry> banner;

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getProfile() {
        return profile;
    }

    public String getQuip() {
        return quip;
    }

    public List<StickerEntry> getBanner() {
        return banner;
    }

    /**
     * Shows only the name and the banners, the banners through StickerEntry.toString.
     */
    public String toString() {
        return "name : " + name + "\n" + "banner : " + banner;
    }

    /**
     * Does nothing with the key and value it receives, so keys without a matching field are not
     * kept.
     */
    @Override
    public void handleUnknown(String key, Object value) {

    }
}
