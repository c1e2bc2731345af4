/*
 * Picks one image URL from a JSON object whose keys look like "pic_<width><sep><height>". Each
 * parseable key becomes an ImageDescriptor holding the width, the height and the key's string
 * value. getSuitableImage then sorts that list by width in place and binary-searches it for a
 * target width chosen by the image type. When the search gives nothing or an empty URL, it falls
 * back to the narrowest image or to a neighbour.
 */
package com.tencent.ktsdk.common.utils;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 给定索引key 和图片大小， 来计算最合适的图片
 */
public class ImageSelector {

    // 图片宽高位数据
    public static final int HEIGHT_SHIFT = 16;
    /**
     * Packed size layout: the low 16 bits hold the width and the bits above hold the height, so a
     * width must stay below 65536 for the mask to recover it.
     */
    public static final int WIDTH_MASK = 0x0000FFFF;

    // 图片大小
    public static final int SUITABLE_HORIZONTAL_BIGWIDTH = 890;
    public static final int SUITABLE_HORIZONTAL_SMALLWIDTH = 460;
    static final int MAX_COMPUTE_SCREEN_WIDTH = 1920;

    /**
     * 图片描述符
     */
    public static class ImageDescriptor {
        public int width;
        public int height;

        public String imgUrl;

    public ImageDescriptor(int width, int height, String imUrl) {
        this.width = width;
        this.height = height;
        this.imgUrl = imUrl;
    }
    }

    /**
     * Uses 'x' as separator, so a key like "pic_496x280" becomes a 496-wide, 280-high entry;
     * returns null when no key parses.
     */
    public static String getSuitableImageUrl(JSONObject videoObj , int imageType){
        ArrayList<ImageDescriptor> imgList = new ArrayList<ImageDescriptor>();

        Iterator<?> it = videoObj.keys();
        while (it.hasNext()) {
            String pickey = (String)it.next();
            if (pickey.startsWith("pic_")) {
                Integer size = parsePicSize(pickey, 'x');
                if (size != null) {
                    // Example: "pic_496x280" packs to (280 << 16) | 496; the mask gives back 496
                    // and the shift gives back 280.
                    int width = size & WIDTH_MASK;
                    int height = size >> HEIGHT_SHIFT;

                    imgList.add(new ImageDescriptor(width, height, videoObj
                            .optString(pickey)));
                }
            }
        }


        ImageDescriptor img = null;

        if (imgList.size() > 0) {
            img = getSuitableImage(imgList, imageType);
        }
        return img != null ? img.imgUrl : null;
    }

    /**
     * 获取最合适图片的Url
     *
     * @param videoObj
     * @param seprator 宽高之间的分隔符
     * @return 图片url
     */
    public static String getSuitableImageUrl(JSONObject videoObj , char seprator) {
        ArrayList<ImageDescriptor> imgList = new ArrayList<ImageDescriptor>();

        Iterator<?> it = videoObj.keys();
        while (it.hasNext()) {
            String pickey = (String)it.next();
            if (pickey.startsWith("pic_")) {
                Integer size = parsePicSize(pickey, seprator);
                if (size != null) {
                    int width = size & WIDTH_MASK;
                    int height = size >> HEIGHT_SHIFT;

                    imgList.add(new ImageDescriptor(width, height, videoObj
                            .optString(pickey)));
                }
            }
        }
        ImageDescriptor img = null;
        if (imgList.size() > 0) {
            // This overload always searches with type 3, whatever separator it was given.
            img = getSuitableImage(imgList, 3);
        }
        return img != null ? img.imgUrl : null;
    }

    /**
     * 从一组图片描述符中获取宽度最接近目标宽度的图片。
     *
     * @param imgList 图片描述符列表
     * @return 最适合图片
     */
    public static ImageDescriptor getSuitableImage(ArrayList<ImageDescriptor> imgList, int imgType) {
        // Both getSuitableImageUrl overloads check the size before calling, so this exception is
        // only reached by other callers.
        if (imgList == null || imgList.size() == 0)
            throw new IllegalArgumentException();


        MtaSdkUtils.getScreenWidth();
        ImageDescriptor matchImg = null;
        // 排序
        Collections.sort(imgList, new SortByWidth());

        // Type 1 searches for width 890 and type 3 for 460; any other type skips the search and
        // leaves matchImg null.
        if (1 == imgType) {
            matchImg = findSuitableFromSortList(imgList, SUITABLE_HORIZONTAL_BIGWIDTH);
        } else if (3 == imgType) {
            matchImg = findSuitableFromSortList(imgList, SUITABLE_HORIZONTAL_SMALLWIDTH);
        }

        // The search returns an element for any non-empty list, so null here only comes from an
        // unsupported type, and the narrowest image is used.
        if (matchImg == null) {
            TVCommonLog.e("ImageSelector", "not find suitable img!!!!!");
            matchImg = imgList.get(0);
        } else if (TextUtils.isEmpty(matchImg.imgUrl) && imgList.size() > 1) {

            // An empty URL is swapped for the next wider image, or for the next narrower one when
            // the match is already the widest.
            int suitableIdx = imgList.indexOf(matchImg);
            if (suitableIdx == imgList.size() - 1) {
                suitableIdx--;
            } else {
                suitableIdx++;
            }
            matchImg = imgList.get(suitableIdx);
        }

        return matchImg;
    }

    /**
     * 从已经按宽度排好序的列表中二分查找最合适的图片
     */
    private static ImageDescriptor findSuitableFromSortList(ArrayList<ImageDescriptor> imgList, int targetWidth) {
        // Returns an exact width match if one is probed, otherwise the last element probed; e.g.
        // widths [228, 496, 1080] with target 460 probe 496, then 228, and return 228.
        int start = 0, end = imgList.size() - 1, middle = 0;
        ImageDescriptor targetImg = null;
        while (start <= end) {
            middle = (start + end) / 2;
            targetImg = imgList.get(middle);
            if (targetImg.width == targetWidth)
                break;
            else if (targetImg.width > targetWidth) {
                end = middle - 1;
            } else {
                start = middle + 1;
            }

        }
        return targetImg;
    }


    /*
     解析 key 中 '_' 之后的 宽<分隔符>高，返回 (高 << HEIGHT_SHIFT) | 宽
     */
    private static Integer parsePicSize(String picKey, char separtion) {
        if (TextUtils.isEmpty(picKey)) {
            return null;
        }
        // Width is the text between the first '_' and the next separator, height is everything
        // after it; a missing '_' or separator gives null.
        int wxhStringStart = picKey.indexOf('_');
        int wxhStringWEnd = picKey.indexOf(separtion, wxhStringStart + 1);
        if (wxhStringStart == -1 || wxhStringWEnd == -1) {
            return null;
        }
        try {
            int width = Integer.valueOf(picKey.substring(wxhStringStart + 1,
                    wxhStringWEnd));
            int height = Integer.valueOf(picKey.substring(wxhStringWEnd + 1));
            return (height << HEIGHT_SHIFT) | width;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares width only and ignores height; Collections.sort is stable, so equal widths keep
     * their key-iteration order.
     */
    static class SortByWidth implements Comparator<ImageDescriptor> {
        @Override
        public int compare(ImageDescriptor lhs, ImageDescriptor rhs) {
            return lhs.width < rhs.width ? -1 : (lhs.width > rhs.width ? 1 : 0);
        }

    }

}
