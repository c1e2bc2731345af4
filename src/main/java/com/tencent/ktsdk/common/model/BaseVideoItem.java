/*
 * Common base for video entries such as Album and Live, holding shared ids, titles, image URLs,
 * layout position and display template data. Subclasses decide through getId which field serves as
 * the id, and they usually set ctype in their constructors.
 */
package com.tencent.ktsdk.common.model;

import java.util.HashMap;
import java.util.List;

public abstract class BaseVideoItem {
    public String cover_id;
    public String title;

    public String vid;

    public String secondTitle; // 首页轮播文案

    public int viewed;
    public String verticalImgUrl;
    public String horizImgUrl;
    protected String vStitle;

    public List<ImageTag> imageTags;
    /**
     * Stays -1 until a subclass constructor or setCType assigns a type; Album uses 0, Live 3 and
     * ColumnDetail 6.
     */
    public int ctype = -1;

    public boolean isTrailer;

    public int videoType = -1;

    public int opento;
    // 在首页纵向列表中的位置
    public int columnIndex = 0;
    // 在首页某一列中的位置
    public int rowIndex = 0;
    public int picType;
    public String templateId;

    public void setCType(int ctype) {
        this.ctype = ctype;
    }
    public int getCType() {
        return this.ctype;
    }

    public BaseVideoItem() {
        super();
    }

    public BaseVideoItem(int ctype) {
        super();
        this.ctype = ctype;
    }

    /**
     * 设置在频道云剧场展示模式，当前视频的位置
     * 
     * @param type
     */
    public void setVideoType(int type) {
        this.videoType = type;
    }

    /**
     * 获取在频道云剧场展示模式，当前视频的位置
     */
    public int getVideoType() {
        return this.videoType;
    }

    public String getHorizontalImageUrl() {
        return horizImgUrl;
    }

    public String getVerticalImageUrl() {
        return verticalImgUrl;
    }

    /**
     * Each subclass picks its identifying field: Album returns cover_id and Live returns vid.
     */
    public abstract String getId();

    /**
     * 是否支持跳转
     * 
     * @param opento
     */
    public void setOpento(int opento) {
        this.opento = opento;
    }

    public int getOpento() {
        return opento;
    }
    
    public int getPicType(){
    	return this.picType;
    }
    
    public void setPicType(int picType){
    	this.picType = picType;
    }
    
    public void setTemplateId(String tplId){
    	this.templateId = tplId;
    }

    /**
     * Stays null until the first putDisplayTemplateValue call, so readers must handle a null map.
     */
    public HashMap<String, String> templateMap;

    /**
     * Creates the map lazily and maps a position to a field name. A second call with the same
     * position replaces the earlier field name.
     */
    public void putDisplayTemplateValue(String position, String filedName) {
        if (templateMap == null) {
            templateMap = new HashMap<String, String>();
        }
        templateMap.put(position, filedName);
    }

    public String getVStitle() {
        return vStitle;
    }

    public void setVStitle(String stitle) {
        this.vStitle = stitle;
    }
}
