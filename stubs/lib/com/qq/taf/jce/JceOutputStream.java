/*
 * The JCE library's writer also has overloads for short, float and double values, which this stub
 * lacks; a value of a type that writeObject does not handle throws IllegalArgumentException here
 * rather than the library's JceEncodeException.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the JCE serialization library's writer (an outside library not served by any
 * registry here). Writes the tagged TLV format that {@link JceInputStream} reads: a head byte
 * (tag in the high nibble, type in the low one; tags from 15 take a second byte), then the value,
 * big-endian. Integers take the smallest type that holds them, 0 takes no payload.
 */
public class JceOutputStream {

    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int STRING1 = 6;
    static final int STRING4 = 7;
    static final int MAP = 8;
    static final int LIST = 9;
    static final int STRUCT_BEGIN = 10;
    static final int STRUCT_END = 11;
    static final int ZERO_TAG = 12;
    static final int SIMPLE_LIST = 13;

    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public JceOutputStream() {
    }

    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 15) {
            mOut.write((tag << 4) | type);
        } else {
            mOut.write(0xF0 | type);
            mOut.write(tag);
        }
    }

    private void writeBigEndian(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            mOut.write((int) (v >>> (i * 8)));
        }
    }

    public void write(boolean v, int tag) {
        write((byte) (v ? 1 : 0), tag);
    }

    public void write(byte v, int tag) {
        if (v == 0) {
            writeHead(ZERO_TAG, tag);
        } else {
            writeHead(BYTE, tag);
            mOut.write(v);
        }
    }

    public void write(int v, int tag) {
        if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            write((byte) v, tag);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            writeHead(SHORT, tag);
            writeBigEndian(v, 2);
        } else {
            writeHead(INT, tag);
            writeBigEndian(v, 4);
        }
    }

    public void write(long v, int tag) {
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            write((int) v, tag);
        } else {
            writeHead(LONG, tag);
            writeBigEndian(v, 8);
        }
    }

    public void write(String v, int tag) {
        byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 255) {
            writeHead(STRING4, tag);
            writeBigEndian(bytes.length, 4);
        } else {
            writeHead(STRING1, tag);
            mOut.write(bytes.length);
        }
        mOut.write(bytes, 0, bytes.length);
    }

    public void write(byte[] v, int tag) {
        writeHead(SIMPLE_LIST, tag);
        writeHead(BYTE, 0);
        write(v.length, 0);
        mOut.write(v, 0, v.length);
    }

    public void write(JceStruct v, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        v.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    public void write(Collection<?> v, int tag) {
        writeHead(LIST, tag);
        write(v.size(), 0);
        for (Object o : v) {
            writeObject(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        writeHead(MAP, tag);
        write(v.size(), 0);
        for (Map.Entry<?, ?> e : v.entrySet()) {
            writeObject(e.getKey(), 0);
            writeObject(e.getValue(), 1);
        }
    }

    private void writeObject(Object o, int tag) {
        if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            throw new IllegalArgumentException("jce: cannot write " + o);
        }
    }
}
