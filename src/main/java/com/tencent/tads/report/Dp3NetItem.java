/*
 * Holds one network report entry keyed by ns, with src and t values that merge joins into comma
 * lists when two entries share the same ns; toJson writes the entry as a JSON object.
 */
package com.tencent.tads.report;

import org.json.JSONObject;

/**
 * 上报类网络数据 - 具体网络数据
 */
public class Dp3NetItem {

    private String ns;
    private String src;
    private String t;

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Merges only when this ns is non-null and equal to the other's. src and t then become, for
     * example, "a,b", and true is returned; otherwise nothing changes and false is returned.
     */
    public boolean merge(Dp3NetItem item) {
        boolean result = false;
        if (item != null && this.ns != null && this.ns.equals(item.ns)) {
            this.src += "," + item.src;
            this.t += "," + item.t;
            result = true;
        }
        return result;
    }

    public JSONObject toJson() {
        // Unlike the fill item's toJson this never returns null; if a put fails, the stack trace
        // is printed and the partly filled object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("ns", this.ns);
            json.put("src", this.src);
            json.put("t", this.t);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
