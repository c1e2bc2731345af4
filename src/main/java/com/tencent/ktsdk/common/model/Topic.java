/*
 * Item identified by topicId, which getId returns; the constructor sets ctype to 2.
 */
package com.tencent.ktsdk.common.model;

public class Topic extends BaseVideoItem {
    public String topicId;

    public Topic() {
        ctype = 2;
    }

    @Override
    public String getId() {
        return topicId;
    }
}
