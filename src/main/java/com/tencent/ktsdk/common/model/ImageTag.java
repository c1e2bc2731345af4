/*
 * Parses image tags (corner labels with an id, an image URL and a text) from JSON. It also turns
 * lists of them back into a semicolon-joined URL string or a JSON object. Parsing goes through
 * getImageTag, which tries the keys tag_1 to tag_4 in order and lets the private getImgTag fill
 * one tag each. getImgTagDimetion then maps a tag's URL to a fixed display size.
 */
package com.tencent.ktsdk.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片标签类
 * 
 */
public class ImageTag {
    /**
     * 标签图片url
     */
    private String params;

    /**
     * 标签图片上文字内容
     */
    private String text;

    /**
     * 标签Id号
     */
    private int Id;

    /**
     * 获取标签图片url
     * 
     * @return
     */
    public String getParams() {
        return this.params;
    }

    /**
     * 设置标签图片url
     * 
     * @param params
     */
    public void setParams(String params) {
        this.params = params;
    }

    /**
     * 获取标签文字
     * 
     * @return
     */
    public String getText() {
        return this.text;
    }

    /**
     * 设置标签文字内容
     * 
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置标签ID
     * 
     * @param id
     */
    public void setId(int id) {
        this.Id = id;
    }

    /**
     * 获取标签ID号
     * 
     * @return
     */
    public int getId() {
        return this.Id;
    }

    public ImageTag() {
        super();
    }

    public ImageTag(String text, String url) {
        super();
        this.params = url;
        this.text = text;
    }

    /** 图片标签标识 */
    public static final String TAG_1 = "tag_1";
    public static final String TAG_2 = "tag_2";
    public static final String TAG_3 = "tag_3";
    public static final String TAG_4 = "tag_4";

    /**
     * 获取json中返回的图片标签
     * 
     * @param key
     *            标签所在的key
     * @param videoObj
     *            包含标签json的对象
     * @return 返回解析后的标签list, 返回null, json中没有tag标签
     * @throws JSONException
     */
    public static ArrayList<ImageTag> getImageTag(String key, JSONObject videoObj)
            throws JSONException {
        // Returns null when key is absent, but an empty list when the key exists with none of
        // tag_1 to tag_4. getJSONObject throws if the value under key is not a JSON object.
        ArrayList<ImageTag> imageTagList = null;
        if (videoObj.has(key)) {
            imageTagList = new ArrayList<ImageTag>();
            JSONObject tagObject = videoObj.getJSONObject(key);
            // Tags are added in key order, tag_1 to tag_4, regardless of their order in the JSON.
            if (tagObject.has(TAG_1)) {
                ImageTag tag = new ImageTag();
                if (tag.getImgTag(tagObject, TAG_1)) {
                    imageTagList.add(tag);
                }
            }
            if (tagObject.has(TAG_2)) {
                ImageTag tag = new ImageTag();
                if (tag.getImgTag(tagObject, TAG_2)) {
                    imageTagList.add(tag);
                }
            }
            if (tagObject.has(TAG_3)) {
                ImageTag tag = new ImageTag();
                if (tag.getImgTag(tagObject, TAG_3)) {
                    imageTagList.add(tag);
                }
            }
            if (tagObject.has(TAG_4)) {
                ImageTag tag = new ImageTag();
                if (tag.getImgTag(tagObject, TAG_4)) {
                    imageTagList.add(tag);
                }
            }
        }
        return imageTagList;
    }

    public static ArrayList<ImageTag> getImageTag(JSONObject tagObject) throws JSONException {
        // Unlike the keyed overload, this always returns a list, possibly an empty one.
        ArrayList<ImageTag> imageTagList = null;
        imageTagList = new ArrayList<ImageTag>();
        if (tagObject.has(TAG_1)) {
            ImageTag tag = new ImageTag();
            if (tag.getImgTag(tagObject, TAG_1)) {
                imageTagList.add(tag);
            }
        }
        if (tagObject.has(TAG_2)) {
            ImageTag tag = new ImageTag();
            if (tag.getImgTag(tagObject, TAG_2)) {
                imageTagList.add(tag);
            }
        }
        if (tagObject.has(TAG_3)) {
            ImageTag tag = new ImageTag();
            if (tag.getImgTag(tagObject, TAG_3)) {
                imageTagList.add(tag);
            }
        }
        if (tagObject.has(TAG_4)) {
            ImageTag tag = new ImageTag();
            if (tag.getImgTag(tagObject, TAG_4)) {
                imageTagList.add(tag);
            }
        }
        return imageTagList;
    }

    /**
     * 获取标签内容
     * 
     * @param tagObject
     *            包括当前标签的JSONObject
     * @param tagKey
     *            标签key(tag_1, tag_2, tag_3或tag_4)
     * @return
     * @throws JSONException
     */
    private boolean getImgTag(JSONObject tagObject, String tagKey) throws JSONException {
        // Returns false only when the object or key is missing. A missing id or text makes getInt
        // or getString throw instead, which aborts the whole getImageTag call.
        if (null == tagObject || !tagObject.has(tagKey)) {
            return false;
        }
        JSONObject imgTagObj = tagObject.getJSONObject(tagKey);
        setId(imgTagObj.getInt("id"));
        // param2 is preferred; param is used only when param2 is absent or empty.
        String params = imgTagObj.optString("param2", null);
        if (TextUtils.isEmpty(params)) {
            params = imgTagObj.optString("param", null);
        }
        if (!TextUtils.isEmpty(params) && params.contains("http://")) {
            String urlArray[] = params.split(";");
            for (int i = 0; i < urlArray.length; i++) {
                String param = urlArray[i];
                if (param.contains("=")) {
                    // The limit of 2 splits at the first '=' only, so an '=' inside a URL query
                    // stays in the value.
                    String value[] = param.split("=", 2);
                    setParams(value[1]);
                    if (value[0].equalsIgnoreCase("2X")) {
                        break;
                    }
                } else {
                    // An entry without '=' is taken whole as the URL.
                    setParams(param);
                }
            }
        } else {
            setParams(params);
        }
        setText(imgTagObj.getString("text"));
        return true;
    }

    public class ImgTagDimention {
        public int width;                // 宽度
        public int height;                // 高度

        public ImgTagDimention() {
            width = 0;
            height = 0;
        }
    }

    /**
     * Both sized overloads ignore their arguments and return 0 by 0.
     */
    public ImgTagDimention getImgTagDimetion(int tagSize, Context mContext) {
        ImgTagDimention dimention = new ImgTagDimention();
        // do nothing
        return dimention;
    }

    public ImgTagDimention getImgTagDimetion(int tagSize, int genTextWidth, Context mContext) {
        ImgTagDimention dimention = new ImgTagDimention();
        // do nothing
        return dimention;
    }

    /**
     * 根据角标图片url确定尺寸
     * 
     * @return
     */
    public ImgTagDimention getImgTagDimetion() {
        ImgTagDimention dimention = new ImgTagDimention();
        // Picks a size from substrings of params: 70 by 35, 110 by 35, or 95 by 95 when neither
        // substring is present.
        if (params.contains("dubo")) {
            dimention.width = 70;
            dimention.height = 35;
        } else if (params.contains("tengxunchupin")) {
            dimention.width = 110;
            dimention.height = 35;
        } else {
            dimention.width = 95;
            dimention.height = 95;
        }

        return dimention;
    }

    /**
     * 图片标签转化成以分号分隔的url
     * 
     * @param tags
     * @return
     */
    public static String convertToScriptUrl(List<ImageTag> tags) {
        StringBuilder scriptUrl = new StringBuilder();
        // Each URL is followed by ';', including the last, so two tags give "u1;u2;" and a null or
        // empty list gives an empty string.
        if (null != tags && tags.size() > 0) {
            for (ImageTag tag : tags) {
                scriptUrl.append(tag.getParams()).append(";");
            }
        }
        return scriptUrl.toString();
    }

    /**
     * 图片标签转化为JSON串
     * 
     * @param tags
     * @return
     */
    public static String convertToJsonString(List<ImageTag> tags) {
        if (tags == null) {
            TVCommonLog.e("ImageTag", "convertToJsonString tags == null");
            return null;
        }
        JSONObject imageTags = new JSONObject();
        int curIndex = 0;
        // Keys are renumbered by list position, so a list holding only a parsed tag_3 is written
        // back as tag_1.
        for (ImageTag tag : tags) {
            curIndex++;
            String tagStr = "tag_" + curIndex;
            JSONObject tagValue = new JSONObject();
            try {
                // id is written as a string, and the URL goes under param, the fallback key that
                // getImgTag reads. A JSONException skips this tag but still advances curIndex,
                // which leaves a gap in the numbering.
                tagValue.put("id", "" + tag.getId());
                tagValue.put("param", tag.getParams());
                tagValue.put("text", tag.getText());
                imageTags.put(tagStr, tagValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageTags.toString();

    }

}
