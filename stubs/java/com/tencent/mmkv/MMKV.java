/*
 * Every value is stored as its String.valueOf text in a java.util.Properties file, and each write
 * rewrites that file whole. The real MMKV keeps typed binary values in a memory-mapped file, so
 * the files of one cannot be read by the other.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Tencent's MMKV key-value store (com.tencent:mmkv), whose native library cannot load on the
 * JVM that Robolectric runs on. Only the calls the app makes. An instance holds only its id; the values
 * live in a static store per root folder that initialize() reloads from {@code <filesDir>/mmkv/<id>},
 * and every write goes to that file at once, so values survive a restart of the app.
 */
public class MMKV {
    private static final Map<String, Properties> stores = new HashMap<>();
    private static File root;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static String initialize(Context context) {
        synchronized (stores) {
            root = new File(context.getFilesDir(), "mmkv");
            root.mkdirs();
            stores.clear();
            return root.getPath();
        }
    }

    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(id);
    }

    private Properties values() {
        if (root == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        Properties p = stores.get(id);
        if (p == null) {
            p = new Properties();
            File f = new File(root, id);
            if (f.exists()) {
                try (InputStream in = new FileInputStream(f)) {
                    p.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            stores.put(id, p);
        }
        return p;
    }

    private boolean write(String key, Object value) {
        synchronized (stores) {
            Properties p = values();
            if (value == null) p.remove(key); else p.setProperty(key, String.valueOf(value));
            try (OutputStream out = new FileOutputStream(new File(root, id))) {
                p.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private String read(String key) {
        synchronized (stores) {
            return values().getProperty(key);
        }
    }

    public boolean encode(String key, String value) { return write(key, value); }
    public boolean encode(String key, int value) { return write(key, value); }
    public boolean encode(String key, boolean value) { return write(key, value); }
    public boolean encode(String key, long value) { return write(key, value); }

    public MMKV putString(String key, String value) {
        write(key, value);
        return this;
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String defaultValue) {
        String v = read(key);
        return v == null ? defaultValue : v;
    }

    public int decodeInt(String key) { return decodeInt(key, 0); }

    public int decodeInt(String key, int defaultValue) {
        try {
            String v = read(key);
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }


    public long decodeLong(String key, long defaultValue) {
        try {
            String v = read(key);
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = read(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public void removeValueForKey(String key) { write(key, null); }
}
