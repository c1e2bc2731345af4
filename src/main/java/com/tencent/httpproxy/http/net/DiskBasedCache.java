/*
 * Stores each entry as one file under the root folder, named by the hex of the key's
 * String.hashCode. A file holds, in order, the key, the ttl as a long, a header count followed by
 * name and value pairs, then the body length and bytes; get reads them back in the same order. All
 * methods are synchronized on the instance, so its reads and writes do not interleave.
 */
package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Cache2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Keeps each cache entry in a file of the cache folder, named by its key's hash. */
public class DiskBasedCache implements Cache2 {
    private final File mRoot;

    public DiskBasedCache(File root) {
        mRoot = root;
    }

    @Override
    public synchronized void initialize() {
        if (!mRoot.exists()) {
            mRoot.mkdirs();
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Keys with the same hash share one file, so a different stored key counts as a miss.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            entry.responseHeaders = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Calling initialize here makes the folder exist whether or not the queue's initialize
        // task has run yet.
        initialize();
        File file = fileFor(key);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF(key);
            out.writeLong(entry.ttl);
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>()
                    : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            // A failed write deletes the file, so a half-written entry is not read later.
            file.delete();
        }
    }

    private File fileFor(String key) {
        return new File(mRoot, Integer.toHexString(key.hashCode()));
    }
}
