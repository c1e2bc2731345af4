package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for the JCE serialization library's struct base (an outside library not served by any
 * registry here). A struct writes its fields as tagged values and reads them back by tag.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);
}
