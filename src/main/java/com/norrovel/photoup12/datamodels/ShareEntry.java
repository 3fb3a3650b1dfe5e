/*
 * Jackson model for one entry in a share list, holding a title, a thumbnail path and a package
 * name. Unknown JSON properties go to handleUnknown, which discards them, and toString prints the
 * three fields on separate lines.
 */
package com.norrovel.photoup12.datamodels;

public class ShareEntry extends CoreJackson {

    public String title;
    public String thumb_path;
    public String packageName;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb_path(String thumb_path) {
        this.thumb_path = thumb_path;
    }

    public void setPackagename(String packageApp) {
        this.packageName = packageApp;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb_path() {
        return thumb_path;

    }

    public String getPackageName() {
        return packageName;
    }



    public String toString() {
        return "title : " + title + "\n" + "thumb_path : " + thumb_path + "\n" + "packageName : " + packageName;
    }

    @Override
    public void handleUnknown(String key, Object value) {

    }
}
