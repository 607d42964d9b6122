/*
 * Stores one stream per string key as a file in one folder, named by the MD5 hex of the key's
 * UTF-8 bytes. put writes to a .tmp sibling and renames it into place, getInputStream opens the
 * file, and delete removes it. All three methods lock the instance.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

/**
 * Key/stream store in one folder, one file per key (the cookie store of {@link BJNetworkClient}).
 */
class BJDiskCache {

    private final File dir;

    BJDiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private File fileOf(String key) {
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }

    synchronized void delete(String key) {
        fileOf(key).delete();
    }

    synchronized void put(String key, InputStream in) throws IOException {
        // Writing under a temporary name first means a reader never opens a half-written file
        // under the real name.
        File tmp = new File(dir, fileOf(key).getName() + ".tmp");
        try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
            sink.writeAll(Okio.source(in));
        }
        if (!tmp.renameTo(fileOf(key))) {
            throw new IOException("cannot store " + key);
        }
    }

    synchronized InputStream getInputStream(String key) {
        try {
            return new FileInputStream(fileOf(key));
        } catch (FileNotFoundException e) {
            // A key that was never stored, or was deleted, gives null rather than an exception.
            return null;
        }
    }
}
