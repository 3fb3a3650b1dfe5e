/*
 * Holds app-wide static state shared by the screens: request and result codes, screen metrics,
 * asset paths, the current text-editing settings, and catalogs of stickers, frames and filters.
 * The catalogs are built by scanning the directories named by PATH_STICKERS, PATH_FRAMES and
 * PATH_FILTER, so those paths must be set before initStickers, initFrames or initFilter runs. Each
 * init method lists subfolders with DirFilter, sorts them with IgnoreCaseSetComparator, reads PNG
 * files through PngFilter and rebuilds its lists in place. getStickerSet and getSticker build the
 * sticker catalog on first use and read the set chosen by currentStickerSet. All state is static
 * and unsynchronized.
 */
package com.norrovel.photoup12.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;

import com.norrovel.photoup12.datamodels.Filter;
import com.norrovel.photoup12.datamodels.Frame;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.datamodels.StickerSet;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SharedInfo {

    public final static int REQUEST_CODE_PICK_IMAGE = 1;
    public final static int REQUEST_CODE_GALLERY_CROP_IMAGE = 3;
    public final static int REQUEST_CODE_LEAVE_EDIT = 4;
    public final static int REQUEST_ACTION_TAKE_PHOTO = 12;
    public final static int REQUEST_SHOP_INTENT = 7;
    public final static int REQUEST_LOW_STORAGE = 11;
    public final static int MEDIA_TYPE_PHOTO = 1;
    public final static int MEDIA_TYPE_IMAGE = 3;
    public final static int DIALOG_POSITIVE_CODE = 111;
    public final static int DIALOG_NEGATIVE_CODE = -111;
    public final static int DIALOG_NEUTRAL_CODE = 0;
    public final static int TYPE_STICKER = 1;
    public final static int TYPE_FRAME = 2;
    public final static int TYPE_FRAME11 = 3;
    public final static int TYPE_FRAME43 = 4;
    public final static int TYPE_FILTER = 5;
    public final static int NO_CHANGES = 1000;
    public final static int NEW_STICKERS = 1001;
    public final static int NEW_FRAMES = 1002;
    public final static int GO_TO_CAMERA = 1003;
    public final static int NEW_FILTER = 1004;
    public static String DownloaderExpansion = "";
    /**
     * Null until initStickers runs; both sticker getters call it when this is still null. Its
     * order follows the naturally sorted folder names, and currentStickerSet indexes into it.
     */
    public static ArrayList<StickerSet> stickerSets;
    public static ArrayList<Frame> frameItems;
    public static ArrayList<Frame> frameItems11;
    public static ArrayList<Frame> frameItems43;
    public static ArrayList<Filter> filterItems;
    /**
     * Rebuilt by initFilter as a fixed list of 15 display names starting with "No Filter". It is
     * not derived from the folders, so its length does not follow filterItems.
     */
    public static ArrayList<String> filterName;
    public static float SCREEN_DENSITY;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static String PATH_STICKERS;
    public static String PATH_FONT;
    public static String PATH_FRAMES;
    public static String PATH_FRAMES_43;
    public static String PATH_FRAMES_11;
    public static String PATH_FILTER;
    /**
     * Passed as the Locale when PngFilter lowercases file names before the extension check.
     */
    public static String CURRENT_LOCALE = "en-US";
    public static int SCREEN_ORIENTATION = 0;
    /**
     * Index into stickerSets; both getters treat -1 as 0 and store that back.
     */
    public static int currentStickerSet = 0;
    public static int currentFrameSelect = 0;
    public static int currentFilterSelect = 0;
    public static float focusPositionX = 0;
    public static float focusPositionY = 0;
    public static boolean statusgotopass_PhotoProcess = false;
    public static String currentfonttype = "STANDARD";
    public static String currentfontpath = "";
    public static String currentfontname = "1";
    public static int currentfontstyle = Typeface.NORMAL;
    public static String currentfonttext = "";
    public static int currentfonttextalpha = 1;
    public static int currentfonttextcolor = Color.BLACK;
    public static int currentfontsize = 25;
    public static int currentfontalign = Gravity.LEFT;
    public static Typeface currentfonttypeface = null;
    public static boolean statusshowdialogfont = false;
    public static boolean tmpstatusshowdialogfont = false;
    public static boolean statusfontbegin = false;
    public static int tmpwidth, tmpheight;
    public static float tmpcurrentfontareax = 0;
    public static float tmpcurrentfontareay = 0;
    public static float currentfontareax;
    public static float currentfontareay;
    public static float currentfontscale = 0.5f;
    public static float currentfontrotate = 0f;
    public static float currentfontframeX;
    public static float currentfontframeY;
    public static float currentfontframeW;
    public static float currentfontframeH;
    public static float currentfontarearwidth;
    public static float currentfontarearheight;
    public static float tmpcurrentfontarearwidth;
    public static float tmpcurrentfontarearheight;
    public static float currentfontlineSpacingExtra = 0f;
    public static Bitmap BitmaptmpSave = null;
    public static float currentfontadjustX;
    public static float currentfontadjustY;
    public static int densityDpi = 0;
    /**
     * Both reset methods set this to -1. Only resetfonttext also resets fonttextindextmp.
     */
    public static int fonttextindex = -1;
    public static int fonttextindextmp = -1;


    /**
     * Restores the font style fields to their defaults but keeps currentfonttext, so the typed
     * text survives. Unlike clearfontext it also resets fonttextindextmp. Neither method touches
     * the area position, height, frame or line-spacing fields.
     */
    public static void resetfonttext() {
        currentfonttype = "STANDARD";
        currentfontpath = "";
        currentfontname = "1";
        currentfontstyle = Typeface.NORMAL;
        currentfonttextalpha = 1;
        currentfonttextcolor = Color.BLACK;
        currentfontsize = 25;
        currentfontalign = Gravity.LEFT;
        currentfonttypeface = null;
        // Snapshots the current area width into the tmp copy rather than resetting it. The height
        // copy is left as it was.
        tmpcurrentfontarearwidth = currentfontarearwidth;
        currentfontscale = 0.5f;
        currentfontrotate = 0f;
        statusfontbegin = false;
        fonttextindex = -1;
        fonttextindextmp = -1;
    }

    /**
     * Same defaults as resetfonttext, but also empties currentfonttext and leaves fonttextindextmp
     * unchanged.
     */
    public static void clearfontext() {
        currentfonttype = "STANDARD";
        currentfontpath = "";
        currentfontname = "1";
        currentfontstyle = Typeface.NORMAL;
        currentfonttext = "";
        currentfonttextalpha = 1;
        currentfonttextcolor = Color.BLACK;
        currentfontsize = 25;
        currentfontalign = Gravity.LEFT;
        currentfonttypeface = null;
        tmpcurrentfontarearwidth = currentfontarearwidth;
        currentfontscale = 0.5f;
        currentfontrotate = 0f;
        statusfontbegin = false;
        fonttextindex = -1;
    }

    public final static int ORIENT_PORT_UP = 0;
    public final static int ORIENT_LAND_UP = 270;
    public final static int ORIENT_PORT_UPSIDE_DOWN = 180;
    public final static int ORIENT_LAND_UPSIDE_DOWN = 90;

    /**
     * Returns the items of the selected set, building the catalog first if needed. When
     * currentStickerSet is out of range, including an empty catalog where index 0 does not exist,
     * the catch returns a new empty list instead of throwing.
     */
    public static ArrayList<Sticker> getStickerSet() {
        Log.d("test", ">>>>>>>stickerSets ---- " + stickerSets);
        ArrayList<Sticker> stickerItems;
        if (stickerSets == null) {
            initStickers();
        }
        Log.d("test", ">>>>>>>stickerSets ---" + stickerSets);
        Log.d("test", ">>>>>>>stickerSets size ---" + stickerSets.size());
        if (currentStickerSet == -1) {
            currentStickerSet = 0;
        }

        try {
            stickerItems = stickerSets.get(currentStickerSet).getStickerItems();
        } catch (Exception e) {
            Log.d("test", ">>>>>>>stickerSets  error ---- " + e);
            stickerItems = new ArrayList<Sticker>();

        }
        return stickerItems;
    }


    /**
     * Same lazy build and -1 handling as getStickerSet but with no catch. An out-of-range
     * currentStickerSet or an empty catalog makes stickerSets.get throw IndexOutOfBoundsException
     * to the caller.
     */
    public static Sticker getSticker(int pos) {

        if (stickerSets == null) {
            initStickers();
        }
        if (currentStickerSet == -1) {
            currentStickerSet = 0;
        }
        return stickerSets.get(currentStickerSet).getStickerCurrentSet(pos);
    }


    /**
     * Clears or creates filterItems, then appends every PNG of every subfolder of PATH_FILTER.
     * Folders are visited in natural name order and files in numeric order, so filterItems is one
     * flat list of folder blocks in that order.
     */
    public static void initFilter() {
        Log.d("CAM", "initFilter ");

        if (filterItems != null) {
            filterItems.clear();
        } else {
            filterItems = new ArrayList<Filter>();
        }

        Log.d("CAM", "SharedInfo.PATH_FILTER : " + SharedInfo.PATH_FILTER);
        File filtersDir = new File(SharedInfo.PATH_FILTER);
        // PATH_FILTER must name a readable directory. Otherwise File.listFiles returns null and
        // the length read below throws NullPointerException.
        File[] filterSets = filtersDir.listFiles(new DirFilter());
        Log.d("CAM", "filterSets  size : " + filterSets.length);
        Arrays.sort(filterSets, new IgnoreCaseSetComparator());
        Log.d("CAM", "sorted   ");
        for (File set : filterSets) {
            String folderName = set.getName();
            Log.d("CAM", "initFilter folderName : " + folderName);
            // DirFilter already dropped plain files, so this only catches folders with these
            // names. They are passed to FileSystemManager.deleteDirectory and add no filters.
            if (folderName.equalsIgnoreCase(".DS_Store") || folderName.equalsIgnoreCase("__MACOSX")) {
                FileSystemManager.deleteDirectory(set);
                continue;
            }
            File filterDir = new File(set.getPath());
            File[] filterFiles = filterDir.listFiles(new PngFilter());

            // Orders the folder's PNGs by the integer left after removing "filter", "bd0" and
            // ".png". For example "filter3.png" gives 3 and "filter12.png" gives 12, so 3 - 12 =
            // -9 puts 3 first, where plain string order would not. Every PNG name must reduce to
            // digits, or parseInt throws NumberFormatException out of initFilter.
            Arrays.sort(filterFiles, new Comparator<File>() {

                @Override
                public int compare(File tmpfilef1, File tmpfilef2) {
                    int result = 0;
                    if ((tmpfilef1.getName() == null) || (tmpfilef2.getName() == null)) {
                        result = 0;
                    } else {
                        String stringtmpfilef1 = tmpfilef1.getName();
                        String stringtmpfilef2 = tmpfilef2.getName();
                        stringtmpfilef1 = stringtmpfilef1.replace("filter", "");
                        stringtmpfilef2 = stringtmpfilef2.replace("filter", "");
                        stringtmpfilef1 = stringtmpfilef1.replace("bd0", "");
                        stringtmpfilef2 = stringtmpfilef2.replace("bd0", "");
                        stringtmpfilef1 = stringtmpfilef1.replace(".png", "");
                        stringtmpfilef2 = stringtmpfilef2.replace(".png", "");

                        result = Integer.parseInt(stringtmpfilef1) - Integer.parseInt(stringtmpfilef2);
                    }
                    return result;
                }
            });

            for (File filter : filterFiles) {
                Log.d("CAM", "initFilter : " + filter.getPath());
                filterItems.add(new Filter(filter.getPath(), folderName));
            }
        }

        // A new list replaces the old one on every call, so earlier references to filterName keep
        // the old list.
        filterName = new ArrayList<String>();
        filterName.add("No Filter");
        filterName.add("Coffee");
        filterName.add("Mineral");
        filterName.add("Blue Tonic");
        filterName.add("Lavender");
        filterName.add("Oreo");
        filterName.add("MilkTea");
        filterName.add("Soda");
        filterName.add("BerryFrappe");
        filterName.add("Latte");
        filterName.add("Sugar");
        filterName.add("WhipCream");
        filterName.add("Earl Grey");
        filterName.add("Vanilla");
        filterName.add("RoseTea");
    }


    /**
     * Rebuilds stickerSets in place, creating one StickerSet per numbered subfolder of
     * PATH_STICKERS in natural folder order. PATH_STICKERS must be a readable directory for the
     * same listFiles reason as in initFilter.
     */
    public static void initStickers() {
        Log.d("test", ">>>>initStickers1");
        if (stickerSets != null) {
            Log.d("test", ">>>>initStickers2");
            stickerSets.clear();
        } else {
            Log.d("test", ">>>>initStickers3");
            stickerSets = new ArrayList<StickerSet>();
        }
        Log.d("test", ">>>>initStickers4");
        Log.d("test", ">>>>SharedInfo.PATH_STICKERS " + SharedInfo.PATH_STICKERS);
        File stickersDir = new File(SharedInfo.PATH_STICKERS);
        File[] stickersets = stickersDir.listFiles(new DirFilter());
        Log.d("test", ">>>>initStickers5");
        Arrays.sort(stickersets, new IgnoreCaseSetComparator());
        Log.d("test", ">>>>initStickers6");
        ArrayList<Sticker> tmpStickerList = new ArrayList<Sticker>();
        Log.d("test", ">>>>initStickers7");
        for (File set : stickersets) {
            String folderName = set.getName();
            // Text after the first "-", so "03-Cute" gives "Cute". With no "-", indexOf returns -1
            // and the whole name is kept.
            String setName = folderName.substring(folderName.indexOf("-") + 1);
            Log.d("CAM", "initStickers folderName : " + folderName);

            tmpStickerList.clear();
            if (folderName.equalsIgnoreCase(".DS_Store") || folderName.equalsIgnoreCase("__MACOSX")) {
                FileSystemManager.deleteDirectory(set);
                continue;
            } else {
                // The id is parsed only here, after the ".DS_Store"/"__MACOSX" check above.
                int id = Integer.valueOf(folderName.split("-")[0]);
                File stickerDir = new File(set.getPath());
                File[] stickers = stickerDir.listFiles(new PngFilter());
                // Rounds up to a multiple of 4, so 5 stickers give 8. Only indices below
                // stickers.length add an item, so each PNG is added once and no placeholders are
                // added. The id comes from the text before the first "-", so "03-Cute" gives 3,
                // and a non-numeric prefix throws NumberFormatException.
                int totalItems = (int) Math.ceil(stickers.length / 4d) * 4;
                for (int i = 0; i < totalItems; i++) {
                    if (i < stickers.length) {
                        File sticker = stickers[i];
                        tmpStickerList.add(new Sticker(id, sticker.getPath(), setName));
                    }
                }
            }

            Collections.sort(tmpStickerList, new Comparator<Sticker>() {

                @Override
                public int compare(Sticker str1, Sticker str2) {
                    int result = 0;
                    if ((str1.getName() == null)) {
                        result = 0;
                    } else {
                        String s1 = str1.getName();
                        String s2 = str2.getName();
                        String[] s1split = s1.split("_");
                        String[] s2split = s2.split("_");
                        String tmps1 = s1split[s1split.length - 1].replace("@2x.png", "");
                        String tmps2 = s2split[s2split.length - 1].replace("@2x.png", "");
                        result = Integer.parseInt(tmps1) - Integer.parseInt(tmps2);
                    }
                    return result;
                }
            });
            // Reached only for real sticker folders, since the skipped names hit continue above.
            stickerSets.add(new StickerSet(setName, tmpStickerList));
        }
    }

    /**
     * Rebuilds the 1:1 and 4:3 frame lists. Each list starts with one entry named "-" that points
     * at thumb_bd00.png under PATH_FRAMES. Then, for each set folder, the PNGs from its Frame_1x1
     * and Frame_4x3 subfolders are appended, each with a thumbnail path in a sibling "thumb"
     * folder.
     */
    public static void initFrames() {
        int totalItems;
        if (frameItems != null) {
            frameItems.clear();
            // Relies on all three lists having been created together, since only frameItems is
            // checked for null.
            frameItems11.clear();
            frameItems43.clear();
        } else {
            frameItems = new ArrayList<Frame>();
            frameItems11 = new ArrayList<Frame>();
            frameItems43 = new ArrayList<Frame>();
        }
        // Both the image path and the thumbnail path of this entry point at the same file.
        frameItems11.add(new Frame(SharedInfo.PATH_FRAMES + "/thumb_bd00.png", SharedInfo.PATH_FRAMES + "/thumb_bd00.png", "-", TYPE_FRAME11));
        frameItems43.add(new Frame(SharedInfo.PATH_FRAMES + "/thumb_bd00.png", SharedInfo.PATH_FRAMES + "/thumb_bd00.png", "-", TYPE_FRAME43));


        File framesDir = new File(SharedInfo.PATH_FRAMES);
        File[] framesets = framesDir.listFiles(new DirFilter());
        Arrays.sort(framesets, new IgnoreCaseSetComparator());

        String folderName;
        String setName;
        for (File set : framesets) {
            if (!set.getName().equalsIgnoreCase(".DS_Store")
                    && !set.getName().equalsIgnoreCase("__MACOSX")) {
                folderName = set.getName();
                setName = folderName.substring(folderName.indexOf("-") + 1);
                File frameDir11 = new File(set.getPath() + "/Frame_1x1");
                File[] frames11 = frameDir11.listFiles(new PngFilter());
                Arrays.sort(frames11, new IgnoreCaseSetComparator());
                // The 1:1 list is padded with empty frames up to a multiple of 4. While the list
                // holds only the leading entry, one slot fewer is used so that the entry fills it,
                // unless every slot is needed for a file. For example, 5 files give 8 slots,
                // reduced to 7 for the first set, while 4 files keep their 4 slots.
                totalItems = (int) Math.ceil(frames11.length / 4d) * 4;
                if (frameItems11.size() <= 1 && totalItems > frames11.length)
                    totalItems--;
                for (int i = 0; i < totalItems; i++) {
                    if (i < frames11.length) {
                        File frame = frames11[i];
                        // Thumbnail path is the frame's folder plus "/thumb/" plus the same file
                        // name, so "Frame_1x1/frame2.png" pairs with "Frame_1x1/thumb/frame2.png".
                        String path = frame.getParent() + "/thumb/" + frame.getName();
                        frameItems11.add(new Frame(frame.getPath(), path, setName, TYPE_FRAME11));
                    } else {
                        // Padding entry with empty paths, made through the three-argument
                        // constructor.
                        frameItems11.add(new Frame("", "", setName));
                    }
                }

                File frameDir43 = new File(set.getPath() + "/Frame_4x3");
                File[] frames43 = frameDir43.listFiles(new PngFilter());
                Arrays.sort(frames43, new IgnoreCaseSetComparator());
                // The same rounding as the 1:1 list, but only real files are added here.
                // frameItems43 therefore gets no padding and no reduction, and is not re-sorted,
                // so it keeps folder order and then natural file-name order.
                totalItems = (int) Math.ceil(frames43.length / 4d) * 4;
                for (int i = 0; i < totalItems; i++) {
                    if (i < frames43.length) {
                        File frame = frames43[i];
                        String path = frame.getParent() + "/thumb/" + frame.getName();
                        frameItems43.add(new Frame(frame.getPath(), path, setName, TYPE_FRAME43));
                    }
                }

                // Re-sorts the whole frameItems11 list after each set, including the leading entry
                // and the padding. A name is reduced by removing "frame", "thumb_bd0" and ".png"
                // and compared as an integer, so "frame7.png" gives 7 and "thumb_bd00.png" gives
                // 0. Names that do not reduce to digits throw NumberFormatException.
                Collections.sort(frameItems11, new Comparator<Frame>() {

                    @Override
                    public int compare(Frame str1, Frame str2) {
                        int result = 0;
                        if ((str1.getName() == null)) {
                            result = 0;
                        } else {
                            String s1 = str1.getName();
                            String s2 = str2.getName();
                            s1 = s1.replace("frame", "");
                            s2 = s2.replace("frame", "");
                            s1 = s1.replace("thumb_bd0", "");
                            s2 = s2.replace("thumb_bd0", "");
                            String tmps1 = s1.replace(".png", "");
                            String tmps2 = s2.replace(".png", "");
                            result = Integer.parseInt(tmps1) - Integer.parseInt(tmps2);
                        }
                        return result;
                    }
                });
            } else {
                // Folders named ".DS_Store" or "__MACOSX" are deleted instead of read.
                FileSystemManager.deleteDirectory(set);
            }
        }
    }

    /**
     * Natural ordering of file names: digit runs compare by numeric value,
     * letters compare case-insensitively.
     */
    static class IgnoreCaseSetComparator implements Comparator<File> {

        /**
         * Walks both names with the pos1 and pos2 fields so the helpers can move the cursors
         * across digit runs. A digit sorts before any non-digit, and a non-letter non-digit sorts
         * after a digit. The state lives in fields, which is why each init method creates a fresh
         * instance per sort.
         */
        @Override
        public int compare(File s1, File s2) {
            str1 = s1.getName();
            str2 = s2.getName();
            len1 = str1.length();
            len2 = str2.length();
            pos1 = pos2 = 0;
            int result = 0;
            while (result == 0 && pos1 < len1 && pos2 < len2) {
                char ch1 = str1.charAt(pos1);
                char ch2 = str2.charAt(pos2);
                if (Character.isDigit(ch1)) {
                    if (Character.isDigit(ch2)) {
                        result = compareNumbers();
                    } else {
                        result = -1;
                    }
                } else if (Character.isLetter(ch1)) {
                    result = compareOther(true);
                } else {
                    if (Character.isDigit(ch2)) {
                        result = 1;
                    } else {
                        result = compareOther(Character.isLetter(ch2));
                    }
                }
                // After a digit run, compareNumbers leaves both cursors on the run's last digit,
                // so this step moves them to the first character after it.
                pos1++;
                pos2++;
            }
            // Equal prefixes are ordered by length, so "a" sorts before "a1" (1 - 2 = -1).
            if (result == 0) {
                result = len1 - len2;
            }
            return result;
        }

        /**
         * Compares the digit runs at the cursors by value. It first measures each run with its
         * leading zeros, then skips the zeros and compares the remaining lengths, so "12" beats
         * "9" with delta 2 - 1 = 1. Equal lengths are compared digit by digit. When the values are
         * equal, the run with more leading zeros sorts first: "007" against "7" gives fullLen2 -
         * fullLen1 = 1 - 3 = -2.
         */
        private int compareNumbers() {
            int end1 = pos1 + 1;
            while (end1 < len1 && Character.isDigit(str1.charAt(end1))) {
                end1++;
            }
            int fullLen1 = end1 - pos1;
            while (pos1 < end1 && str1.charAt(pos1) == '0') {
                pos1++;
            }

            int end2 = pos2 + 1;
            while (end2 < len2 && Character.isDigit(str2.charAt(end2))) {
                end2++;
            }
            int fullLen2 = end2 - pos2;
            while (pos2 < end2 && str2.charAt(pos2) == '0') {
                pos2++;
            }

            int delta = ((end1 - pos1) - (end2 - pos2));
            if (delta == 0) {
                while (pos1 < end1 && pos2 < end2) {
                    delta = str1.charAt(pos1++) - str2.charAt(pos2++);
                    if (delta != 0) {
                        return delta;
                    }
                }
                // Steps back onto the last digit because compare advances both cursors once more.
                // An all-zero run such as "0" ends here too, since zero skipping moved pos1 to
                // end1.
                pos1--;
                pos2--;
                return fullLen2 - fullLen1;
            }
            return delta;
        }

        /**
         * Letters are compared after folding to upper case and then to lower case, so 'a' and 'A'
         * compare equal; isLetters is true whenever either side is a letter, so a pair folds the
         * same way in both orders. Any other pair is compared by raw char value. When the other
         * side is a digit, this comparison decides the order by code point.
         */
        private int compareOther(boolean isLetters) {
            char c1 = str1.charAt(pos1);
            char c2 = str2.charAt(pos2);
            if (c1 == c2) {
                return 0;
            }
            if (isLetters) {
                c1 = Character.toUpperCase(c1);
                c2 = Character.toUpperCase(c2);
                if (c1 != c2) {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                }
            }
            return c1 - c2;
        }

        /**
         * Per-call cursor state, set at the start of each compare and shared with the helpers.
         */
        private int len1, len2, pos1, pos2;
        private String str1, str2;
    }

    /**
     * Accepts files, not folders, whose lowercased name ends in "png", so "A.PNG" passes. The
     * check has no dot, so any name ending in those letters passes, while any name containing
     * "._", such as "._frame1.png", is rejected.
     */
    static class PngFilter implements FileFilter {
        private String[] extension = {"png"};

        @Override
        public boolean accept(File pathname) {
            if (!pathname.isDirectory()) {
                String name = pathname.getName().toLowerCase(new Locale(CURRENT_LOCALE));
                for (String anExt : extension) {
                    if (name.endsWith(anExt) && !name.contains("._")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Accepts only directories, so stray files beside the set folders are never listed by the init
     * methods.
     */
    static class DirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    }
}
