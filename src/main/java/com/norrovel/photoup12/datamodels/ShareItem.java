/*
 * Jackson model wrapping the "share" list of ShareEntry objects; the list is null until Jackson or
 * setShare sets it, and unknown keys are dropped.
 */
package com.norrovel.photoup12.datamodels;

import java.util.List;

public class ShareItem extends CoreJackson {

    public List<ShareEntry> share;

    public List<ShareEntry> getShare() {
        return share;
    }

    public void setShare(List<ShareEntry> share) {
        this.share = share;
    }

    public String toString() {
        return "share : " + share;
    }

    @Override
    public void handleUnknown(String key, Object value) {

    }
}
