/*
 * Keeps one set of key-value pairs in two places and keeps them in step: the app's
 * SharedPreferences and a second copy opened through mStoreDir in a directory on external storage.
 * The constructor opens both sides and compares their "t" stamps, or their "t2" stamps when
 * useFileFirst is set, then copies the whole contents from one side to the other. putString and
 * remove queue edits on both editors through prepareEditors, and commit persists them. commit also
 * stamps "t" and can open the external copy late if storage has become mounted; getString prefers
 * the SharedPreferences value.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c {

    private String mSpName = "";
    private String mDirName = "";

    private boolean mPreferFlag = false;

    private boolean mStorageMounted = false;
    private boolean mStorageWritable = false;

    private SharedPreferences mPrefs = null;
    private b mStore = null;

    private SharedPreferences.Editor mPrefsEditor = null;
    private b.Editor mStoreEditor = null;

    private Context mContext = null;

    private d mStoreDir = null;

    /**
     * Chooses the sync rule. When false, the "t" stamps are compared and commit writes "t"; when
     * true, the "t2" stamps are compared and "t" is left alone.
     */
    private boolean mUseFileFirst = false;

    public c(Context context, String dirName, String spName, boolean preferFlag, boolean useFileFirst) {
        this.mPreferFlag = preferFlag;
        this.mUseFileFirst = useFileFirst;
        this.mSpName = spName;
        this.mDirName = dirName;
        this.mContext = context;
        long prefsTime = 0L;
        long storeTime = 0L;
        if (context != null) {
            this.mPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            // Without a Context, mPrefs stays null and prefsTime stays 0, so every later prefs
            // step is skipped.
            prefsTime = this.mPrefs.getLong("t", 0L);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // mStorageMounted is true for read-write or read-only mounts, mStorageWritable only for
        // read-write. A null or empty state, or an exception, leaves both false. mStorageWritable
        // later decides whether store writes get an editor.
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                this.mStorageWritable = true;
                this.mStorageMounted = true;
            } else if (state.equals("mounted_ro")) {
                this.mStorageMounted = true;
                this.mStorageWritable = false;
            } else {
                this.mStorageWritable = false;
                this.mStorageMounted = false;
            }
        } else {
            this.mStorageWritable = false;
            this.mStorageMounted = false;
        }

        // The external copy is opened only with a Context, a mounted volume and f.isEmpty(dirName)
        // false. Otherwise mStore stays null and storeTime stays 0.
        if ((this.mStorageMounted || this.mStorageWritable) && context != null && !f.isEmpty(dirName)) {
            this.mStoreDir = openStoreDir(dirName);
            if (this.mStoreDir != null) {
                try {
                    this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                    storeTime = this.mStore.getLong("t", 0L);
                    // Without useFileFirst, the side with the newer "t" wins, and a tie copies
                    // prefs over the store. Example: prefs t=5 and store t=3 copies prefs into the
                    // store; prefs t=2 and store t=3 copies the store into prefs. The side copied
                    // to is reopened so the field reads the new contents.
                    if (!useFileFirst) {
                        // 按 "t" 时间戳同步两处数据
                        if (prefsTime > storeTime) {
                            copyPrefsToStore(this.mPrefs, this.mStore);
                            this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                        } else if (prefsTime < storeTime) {
                            copyStoreToPrefs(this.mStore, this.mPrefs);
                            this.mPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else {
                            copyPrefsToStore(this.mPrefs, this.mStore);
                            this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                        }
                    } else {
                        // 按 "t2" 时间戳同步两处数据
                        prefsTime = this.mPrefs.getLong("t2", 0L);
                        storeTime = this.mStore.getLong("t2", 0L);
                        if (prefsTime < storeTime && prefsTime > 0L) {
                            copyPrefsToStore(this.mPrefs, this.mStore);
                            this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                        } else if (prefsTime > storeTime && storeTime > 0L) {
                            copyStoreToPrefs(this.mStore, this.mPrefs);
                            this.mPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (prefsTime == 0L && storeTime > 0L) {
                            copyStoreToPrefs(this.mStore, this.mPrefs);
                            this.mPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (storeTime == 0L && prefsTime > 0L) {
                            copyPrefsToStore(this.mPrefs, this.mStore);
                            this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                        } else if (prefsTime == storeTime) {
                            copyPrefsToStore(this.mPrefs, this.mStore);
                            this.mStore = this.mStoreDir.open(spName, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // When the compared stamps differ, or both are 0, both sides get "t2" set to now; with
        // useFileFirst only the both-zero case does this. The stamps compared are the values read
        // before any copy. Example: a first run with no stamps anywhere writes the same t2 to both
        // sides.
        if (prefsTime != storeTime || prefsTime == 0L && storeTime == 0L) {
            long now = System.currentTimeMillis();
            if (!this.mUseFileFirst || this.mUseFileFirst && prefsTime == 0L && storeTime == 0L) {
                if (this.mPrefs != null) {
                    SharedPreferences.Editor editor = this.mPrefs.edit();
                    editor.putLong("t2", now);
                    editor.commit();
                }

                try {
                    if (this.mStore != null) {
                        b.Editor storeEditor = this.mStore.edit();
                        storeEditor.putLong("t2", now);
                        storeEditor.commit();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Also stores the result in mStoreDir, so commit can reopen the store later even when the
     * directory was first opened from commit.
     */
    private d openStoreDir(String dirName) {
        File dir = makeStoreDirectory(dirName);
        if (dir != null) {
            this.mStoreDir = new d(dir.getAbsolutePath());
            return this.mStoreDir;
        } else {
            return null;
        }
    }

    /**
     * Builds the path from the external storage root, the platform separator and dirName, then
     * creates any missing directories. It returns the File whether or not mkdirs succeeded, and
     * returns null only when there is no storage root.
     */
    private File makeStoreDirectory(String dirName) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            File dir = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            return dir;
        } else {
            return null;
        }
    }

    /**
     * Replaces the store's whole contents with the prefs entries. The target is cleared first, so
     * keys missing from prefs vanish. Only String, Integer, Long, Float and Boolean values are
     * copied, so string sets are dropped, and a single commit writes the result.
     */
    private void copyPrefsToStore(SharedPreferences prefs, b store) {
        if (prefs != null && store != null) {
            b.Editor editor = store.edit();
            if (editor != null) {
                editor.clear();
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Same as copyPrefsToStore in the other direction, with the same clearing and the same five
     * value types.
     */
    private void copyStoreToPrefs(b store, SharedPreferences prefs) {
        if (store != null && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.clear();
                for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * The prefs editor is created once and reused. The store editor is created only if the
     * constructor found storage writable, so a store opened later in commit gets its editor there
     * instead.
     */
    private void prepareEditors() {
        if (this.mPrefsEditor == null && this.mPrefs != null) {
            this.mPrefsEditor = this.mPrefs.edit();
        }

        if (this.mStorageWritable && this.mStoreEditor == null && this.mStore != null) {
            this.mStoreEditor = this.mStore.edit();
        }

        this.commitIfStoreChanged();
    }

    /**
     * If mStore.matchesFile() returns false, commit() runs. The method returns that value, or
     * false when there is no store.
     */
    private boolean commitIfStoreChanged() {
        if (this.mStore != null) {
            boolean synced = this.mStore.matchesFile();
            if (!synced) {
                this.commit();
            }

            return synced;
        } else {
            return false;
        }
    }

    /**
     * Persists pending edits on both sides. Without useFileFirst, the prefs commit also stamps "t"
     * with now, the value the constructor compares next time. The result is the prefs commit
     * result, or true when there is no prefs editor, and becomes false if the store editor's
     * commit fails. Editors are kept after committing, so later puts reuse them.
     */
    public boolean commit() {
        long now = System.currentTimeMillis();
        boolean result;
        if (this.mPrefsEditor != null) {
            if (!this.mUseFileFirst && this.mPrefs != null) {
                this.mPrefsEditor.putLong("t", now);
            }

            result = this.mPrefsEditor.commit();
        } else {
            result = true;
        }

        if (this.mPrefs != null && this.mContext != null) {
            this.mPrefs = this.mContext.getSharedPreferences(this.mSpName, Context.MODE_PRIVATE);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                // If storage was missing at construction but is mounted now, the store is opened
                // here and its editor created. Without useFileFirst it is filled from prefs, which
                // carries over edits that so far reached only prefs; with useFileFirst the store
                // is copied into prefs instead.
                if (this.mStore == null) {
                    d fileStore = this.openStoreDir(this.mDirName);
                    if (fileStore != null) {
                        this.mStore = fileStore.open(this.mSpName, Context.MODE_PRIVATE);
                        if (!this.mUseFileFirst) {
                            this.copyPrefsToStore(this.mPrefs, this.mStore);
                        } else {
                            this.copyStoreToPrefs(this.mStore, this.mPrefs);
                        }

                        this.mStoreEditor = this.mStore.edit();
                    }
                } else if (this.mStoreEditor != null && !this.mStoreEditor.commit()) {
                    result = false;
                }
            }

            // After writing, the store is reopened from mStoreDir when storage is mounted, or when
            // it is read-only and a store is already open.
            if (state.equals("mounted") || state.equals("mounted_ro") && this.mStore != null) {
                try {
                    if (this.mStoreDir != null) {
                        this.mStore = this.mStoreDir.open(this.mSpName, Context.MODE_PRIVATE);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    public String getString(String key) {
        // Reading first runs commitIfStoreChanged, which may commit pending edits. The prefs value
        // is returned unless f.isEmpty rejects it; then the store value is used, or "" when there
        // is no store.
        this.commitIfStoreChanged();
        if (this.mPrefs != null) {
            String value = this.mPrefs.getString(key, "");
            if (!f.isEmpty(value)) {
                return value;
            }
        }

        return this.mStore != null ? this.mStore.getString(key, "") : "";
    }

    public void putString(String key, String value) {
        // Key "t" is refused because commit writes that stamp itself. The value only goes into the
        // pending editors and is written at the next commit().
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.prepareEditors();
            if (this.mPrefsEditor != null) {
                this.mPrefsEditor.putString(key, value);
            }

            if (this.mStoreEditor != null) {
                this.mStoreEditor.putString(key, value);
            }
        }

    }

    public void remove(String key) {
        // Same guard and same deferred write as putString: the removal takes effect at the next
        // commit().
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.prepareEditors();
            if (this.mPrefsEditor != null) {
                this.mPrefsEditor.remove(key);
            }

            if (this.mStoreEditor != null) {
                this.mStoreEditor.remove(key);
            }
        }

    }
}
