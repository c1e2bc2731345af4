/*
 * Stores a cookie and its absolute expiry date through Java serialization. Both fields are
 * transient, so the default form carries nothing; writeObject and readObject move the data
 * instead. The cookie goes out as its separate attributes followed by the date, and comes back as
 * a new HttpCookie built from them.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

/**
 * The stored form of a cookie: HttpCookie is not serializable, so its fields are written one by
 * one, with the absolute expiry date.
 */
public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;

    private transient HttpCookie cookie;
    private transient Date expiryDate;

    public SerializableCookie(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeLong(cookie.getMaxAge());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeObject(expiryDate);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The reads must follow the writes' order exactly. Name and value come first because the
        // HttpCookie constructor needs them. Attributes not written, such as comment or port, come
        // back at HttpCookie's defaults.
        cookie = new HttpCookie((String) in.readObject(), (String) in.readObject());
        cookie.setDomain((String) in.readObject());
        cookie.setPath((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setVersion(in.readInt());
        cookie.setSecure(in.readBoolean());
        expiryDate = (Date) in.readObject();
    }
}
