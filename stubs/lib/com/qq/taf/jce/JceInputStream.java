/*
 * Decode failures, such as an absent required tag, a head of an unexpected type or a negative
 * size, are thrown here as IllegalStateException, while the JCE library's reader throws its own
 * JceDecodeException.
 */
package com.qq.taf.jce;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.BYTE;
import static com.qq.taf.jce.JceOutputStream.INT;
import static com.qq.taf.jce.JceOutputStream.LIST;
import static com.qq.taf.jce.JceOutputStream.LONG;
import static com.qq.taf.jce.JceOutputStream.MAP;
import static com.qq.taf.jce.JceOutputStream.SHORT;
import static com.qq.taf.jce.JceOutputStream.SIMPLE_LIST;
import static com.qq.taf.jce.JceOutputStream.STRING1;
import static com.qq.taf.jce.JceOutputStream.STRING4;
import static com.qq.taf.jce.JceOutputStream.STRUCT_BEGIN;
import static com.qq.taf.jce.JceOutputStream.STRUCT_END;
import static com.qq.taf.jce.JceOutputStream.ZERO_TAG;

/**
 * Stand-in for the JCE serialization library's reader (an outside library not served by any
 * registry here). Reads what {@link JceOutputStream} writes. Fields are read in ascending tag
 * order: the reader skips fields of smaller tags, and a field that is not there (a bigger tag, the
 * end of the enclosing struct or of the data) gives the default, or null for objects. Bytes after
 * the last field read are ignored.
 */
public class JceInputStream {

    private final ByteBuffer mBuf;
    private int mType;
    private int mTag;

    public JceInputStream(byte[] data) {
        mBuf = ByteBuffer.wrap(data);
    }

    /** Reads the next head into mType/mTag and returns its length in bytes. */
    private int readHead() {
        int b = mBuf.get() & 0xFF;
        mType = b & 0x0F;
        mTag = b >> 4;
        if (mTag == 15) {
            mTag = mBuf.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    /** Moves to the value of the field with this tag; false (and nothing consumed) if absent. */
    private boolean skipToTag(int tag, boolean required) {
        try {
            while (mBuf.hasRemaining()) {
                int start = mBuf.position();
                readHead();
                if (mType == STRUCT_END || mTag > tag) {
                    mBuf.position(start);
                    break;
                }
                if (mTag == tag) {
                    return true;
                }
                skipField(mType);
            }
        } catch (BufferUnderflowException e) {
            // ran off the end: the field is absent
        }
        if (required) {
            throw new IllegalStateException("jce: required tag " + tag + " not found");
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case BYTE: skip(1); break;
            case SHORT: skip(2); break;
            case INT: case 4: skip(4); break;
            case LONG: case 5: skip(8); break;
            case STRING1: skip(mBuf.get() & 0xFF); break;
            case STRING4: skip(mBuf.getInt()); break;
            case MAP: skipFields(2 * readSize()); break;
            case LIST: skipFields(readSize()); break;
            case STRUCT_BEGIN: skipToStructEnd(); break;
            case STRUCT_END: case ZERO_TAG: break;
            case SIMPLE_LIST:
                readHead();
                skip(readSize());
                break;
            default:
                throw new IllegalStateException("jce: bad type " + type);
        }
    }

    private void skip(int n) {
        mBuf.position(mBuf.position() + n);
    }

    private void skipFields(int n) {
        for (int i = 0; i < n; i++) {
            readHead();
            skipField(mType);
        }
    }

    private void skipToStructEnd() {
        do {
            readHead();
            skipField(mType);
        } while (mType != STRUCT_END);
    }

    private int readSize() {
        int size = read(0, 0, true);
        if (size < 0) {
            throw new IllegalStateException("jce: bad size " + size);
        }
        return size;
    }

    /** The number at the current head. */
    private long readNumber() {
        switch (mType) {
            case ZERO_TAG: return 0;
            case BYTE: return mBuf.get();
            case SHORT: return mBuf.getShort();
            case INT: return mBuf.getInt();
            case LONG: return mBuf.getLong();
            default: throw new IllegalStateException("jce: type " + mType + " is no number");
        }
    }

    public boolean read(boolean d, int tag, boolean required) {
        return read((byte) (d ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte d, int tag, boolean required) {
        return skipToTag(tag, required) ? (byte) readNumber() : d;
    }

    public int read(int d, int tag, boolean required) {
        return skipToTag(tag, required) ? (int) readNumber() : d;
    }

    public long read(long d, int tag, boolean required) {
        return skipToTag(tag, required) ? readNumber() : d;
    }

    public String readString(int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        int len;
        if (mType == STRING1) {
            len = mBuf.get() & 0xFF;
        } else if (mType == STRING4) {
            len = mBuf.getInt();
        } else {
            throw new IllegalStateException("jce: type " + mType + " is no string");
        }
        byte[] bytes = new byte[len];
        mBuf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] read(byte[] d, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (mType != SIMPLE_LIST) {
            throw new IllegalStateException("jce: type " + mType + " is no byte array");
        }
        readHead();
        byte[] bytes = new byte[readSize()];
        mBuf.get(bytes);
        return bytes;
    }

    /** Reads a struct of the prototype's class into a new instance. */
    public JceStruct read(JceStruct proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (mType != STRUCT_BEGIN) {
            throw new IllegalStateException("jce: type " + mType + " is no struct");
        }
        JceStruct struct;
        try {
            struct = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("jce: cannot create " + proto.getClass(), e);
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    /** Reads a list whose elements are of the type of the prototype's first element. */
    @SuppressWarnings("unchecked")
    public <T> List<T> read(List<T> proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (mType != LIST) {
            throw new IllegalStateException("jce: type " + mType + " is no list");
        }
        int size = readSize();
        ArrayList<T> list = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) readObject(proto.get(0), 0));
        }
        return list;
    }

    /** Reads a map whose keys and values are of the types of the prototype's first entry. */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> read(Map<K, V> proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (mType != MAP) {
            throw new IllegalStateException("jce: type " + mType + " is no map");
        }
        int size = readSize();
        Map.Entry<K, V> sample = proto.entrySet().iterator().next();
        HashMap<K, V> map = new HashMap<K, V>();
        for (int i = 0; i < size; i++) {
            K key = (K) readObject(sample.getKey(), 0);
            map.put(key, (V) readObject(sample.getValue(), 1));
        }
        return map;
    }

    private Object readObject(Object sample, int tag) {
        if (sample instanceof Boolean) {
            return read(false, tag, true);
        } else if (sample instanceof Byte) {
            return read((byte) 0, tag, true);
        } else if (sample instanceof Integer) {
            return read(0, tag, true);
        } else if (sample instanceof Long) {
            return read(0L, tag, true);
        } else if (sample instanceof String) {
            return readString(tag, true);
        } else if (sample instanceof byte[]) {
            return read((byte[]) sample, tag, true);
        } else if (sample instanceof JceStruct) {
            return read((JceStruct) sample, tag, true);
        } else if (sample instanceof List) {
            return read((List<?>) sample, tag, true);
        } else if (sample instanceof Map) {
            return read((Map<?, ?>) sample, tag, true);
        }
        throw new IllegalArgumentException("jce: cannot read " + sample);
    }
}
