/*
 * Holds a column's detail: its videos, a description, and a list of earlier entries, each given by
 * name, cover id, year and month. Both lists stay null until their first add call creates them.
 */
package com.tencent.ktsdk.common.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetail extends Variety {

    public ArrayList<Video> videos = null;
    public String description = "";
    public List<ColumnEntry> previous;

    public ColumnDetail() {
        // Sets ctype to 6 for column details, overriding the -1 default.
        ctype = 6;
    }

    public void addVideo(Video video) {
        if (videos == null) {
            videos = new ArrayList<Video>();
        }
        videos.add(video);
    }

    public void addPrevious(ColumnEntry item) {
        if (previous == null) {
            previous = new ArrayList<ColumnEntry>();
        }
        previous.add(item);
    }

    public static class ColumnEntry {
        // 期数
        public String columnname;
        // 封面id
        public String coverId;

        public String columid;

        // 年份
        public String year;

        // 月份
        public String month;
    }

}
