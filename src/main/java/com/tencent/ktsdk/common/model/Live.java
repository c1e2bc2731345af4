/*
 * A live item whose id is its vid and whose title methods wrap the inherited title field; its
 * ctype is set to 3.
 */
package com.tencent.ktsdk.common.model;

public class Live extends BaseVideoItem {

    public Live() {
        ctype = 3;
    }

    @Override
    public String getId() {
        return vid;
    }

    public void setId(String id) {
        this.vid = id;
    }

    public String getLiveTitle() {
        return this.title;
    }

    public void setLiveTitle(String title) {
        this.title = title;
    }

}
