/*
 * A ProxyStatus holder whose state and duration have no setters here, so both getters return the
 * int default 0.
 */
package com.tencent.httpproxy.model;

import com.tencent.httpproxy.api.ProxyStatus;

public class ProxyStatusBean implements ProxyStatus {
    private int state;
    private int duration;

    public ProxyStatusBean() {
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public int getDuration() {
        return this.duration;
    }
}
