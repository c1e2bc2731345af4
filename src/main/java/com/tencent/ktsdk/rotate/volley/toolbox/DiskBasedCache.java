/*
 * Stores each cache entry as one file in a root folder, named from hashes of the two halves of its
 * key. put writes a fixed record: the key, the etag ("" for none), ttl, softTtl, a header count
 * and its name/value pairs, then the data length and bytes. get reads the same fields in the same
 * order, so the two methods must change together. Every public method is synchronized on the
 * instance, so reads and writes of one file never interleave. initialize must run before put, or
 * the folder may not exist and writes fail.
 */
package com.tencent.ktsdk.rotate.volley.toolbox;

import com.tencent.ktsdk.rotate.volley.Cache;
import com.tencent.ktsdk.rotate.volley.VolleyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cache implementation that keeps each entry in one file of a folder.
 */
public class DiskBasedCache implements Cache {
    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override
    public synchronized Entry get(String key) {
        // Different keys can map to the same file name, which is why the stored key is compared
        // below.
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // A different stored key means another key hashed to this name: a miss, and the other
            // key's file is kept.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            String etag = in.readUTF();
            // put stores a null etag as "", so "" maps back to null; a real empty etag also comes
            // back as null.
            entry.etag = etag.isEmpty() ? null : etag;
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            // Case-insensitive keys, so a lookup such as "ETag" matches however the server spelled
            // it.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = in.readInt(); i > 0; i--) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            // The length prefix sizes the array; readFully throws EOFException on a shorter file,
            // which lands in the catch below.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            VolleyLog.e("%s: %s", file.getAbsolutePath(), e.toString());
            // An unreadable or truncated file is deleted, so the next get misses instead of
            // failing again.
            file.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // The file is overwritten, including one written for another key with the same hashed
        // name.
        File file = getFileForKey(key);
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try {
                out.writeUTF(key);
                // writeUTF cannot take null; a string over 65535 encoded bytes throws
                // UTFDataFormatException, an IOException, and the file is deleted.
                out.writeUTF(entry.etag == null ? "" : entry.etag);
                out.writeLong(entry.ttl);
                out.writeLong(entry.softTtl);
                // responseHeaders and data must not be null: a NullPointerException is not an
                // IOException and escapes this method.
                out.writeInt(entry.responseHeaders.size());
                for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue());
                }
                out.writeInt(entry.data.length);
                out.write(entry.data);
            } finally {
                // Closing flushes the buffered stream, so the last bytes may reach the file only
                // here.
                out.close();
            }
        } catch (IOException e) {
            VolleyLog.d("Could not write %s: %s", file.getAbsolutePath(), e.toString());
            // A partly written file is removed so get never reads a truncated record.
            file.delete();
        }
    }

    @Override
    public synchronized void initialize() {
        // A failure is only logged; later puts then fail and gets miss.
        if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
            VolleyLog.e("Unable to create cache dir %s", mRootDirectory.getAbsolutePath());
        }
    }

    private File getFileForKey(String key) {
        // Example: key "abcd" splits into "ab" (hash 3105) and "cd" (hash 3169), giving file
        // "31053169"; a one-character key has an empty first half whose hash is 0, so "a" gives
        // "097".
        int firstHalfLength = key.length() / 2;
        String fileName = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(mRootDirectory, fileName);
    }
}
