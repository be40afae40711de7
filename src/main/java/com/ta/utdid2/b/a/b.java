package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One store kept in a file: String, int, long, float and boolean values under string keys, with
 * their types kept. Changes go through the Editor and reach the file on commit.
 */
public class b {

    /** Staged in place of a value to remove its key. */
    private static final Object REMOVED = new Object();

    private final File mFile;
    private final Map<String, Object> mMap;

    b(File file) {
        this.mFile = file;
        this.mMap = read(file);
    }

    /**
     * The file's map, or an empty one when the file is missing or unreadable.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(File file) {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<String, Object>();
    }

    public long getLong(String key, long defValue) {
        synchronized (this) {
            Object value = this.mMap.get(key);
            return value instanceof Long ? (Long) value : defValue;
        }
    }

    public String getString(String key, String defValue) {
        synchronized (this) {
            Object value = this.mMap.get(key);
            return value instanceof String ? (String) value : defValue;
        }
    }

    public Map<String, ?> getAll() {
        synchronized (this) {
            return new HashMap<String, Object>(this.mMap);
        }
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Whether the loaded copy still matches what its file holds now.
     */
    public boolean matchesFile() {
        synchronized (this) {
            return this.mMap.equals(read(this.mFile));
        }
    }

    /**
     * Stages changes to the store; commit applies them and writes the file.
     */
    public class Editor {

        private final Map<String, Object> mModified = new HashMap<String, Object>();
        private boolean mClear = false;

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        /**
         * Removes the key.
         */
        public Editor remove(String key) {
            return put(key, REMOVED);
        }

        /**
         * Clears the store; values staged afterwards are kept.
         */
        public Editor clear() {
            synchronized (this) {
                this.mClear = true;
                this.mModified.clear();
                return this;
            }
        }

        private Editor put(String key, Object value) {
            synchronized (this) {
                this.mModified.put(key, value);
                return this;
            }
        }

        /**
         * Applies the staged changes and writes the file; false when the write fails.
         */
        public boolean commit() {
            synchronized (b.this) {
                synchronized (this) {
                    if (this.mClear) {
                        b.this.mMap.clear();
                        this.mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : this.mModified.entrySet()) {
                        if (entry.getValue() == REMOVED) {
                            b.this.mMap.remove(entry.getKey());
                        } else {
                            b.this.mMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    this.mModified.clear();
                }
                File parent = b.this.mFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(b.this.mFile))) {
                    out.writeObject(new HashMap<String, Object>(b.this.mMap));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }
}
