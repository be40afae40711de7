package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

/**
 * Keeps one SharedPreferences file and one store opened from a directory under external storage.
 * Writes are mirrored to both, and the two are reconciled by timestamps on construction.
 */
public class c {

    private String a = "";
    private String b = "";

    private boolean c = false;

    private boolean d = false;
    private boolean e = false;

    private SharedPreferences a_5 = null;
    private b a_6 = null;

    private SharedPreferences.Editor a_7 = null;
    private b.a_2 a_8 = null;

    private Context mContext = null;

    private d a_9 = null;

    private boolean f_2 = false;

    public c(Context context, String dirName, String spName, boolean preferFlag, boolean useFileFirst) {
        this.c = preferFlag;
        this.f_2 = useFileFirst;
        this.a = spName;
        this.b = dirName;
        this.mContext = context;
        long prefsTime = 0L;
        long storeTime = 0L;
        if (context != null) {
            this.a_5 = context.getSharedPreferences(spName, 0);
            prefsTime = this.a_5.getLong("t", 0L);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // d is true for read-write or read-only mounts, e only for read-write. A null or empty
        // state, or an exception, leaves both false. e later decides whether store writes get an
        // editor.
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                this.e = true;
                this.d = true;
            } else if (state.equals("mounted_ro")) {
                this.d = true;
                this.e = false;
            } else {
                this.e = false;
                this.d = false;
            }
        } else {
            this.e = false;
            this.d = false;
        }

        if ((this.d || this.e) && context != null && !f.isEmpty(dirName)) {
            this.a_9 = a(dirName);
            if (this.a_9 != null) {
                try {
                    this.a_6 = this.a_9.a(spName, 0);
                    storeTime = this.a_6.getLong("t", 0L);
                    // Without useFileFirst, the larger "t" wins, and a tie copies prefs into the
                    // store. Each copy clears its target first. The target is then reopened so the
                    // field reflects the copied data.
                    if (!useFileFirst) {
                        // 按 "t" 时间戳同步两处数据
                        if (prefsTime > storeTime) {
                            a(this.a_5, this.a_6);
                            this.a_6 = this.a_9.a(spName, 0);
                        } else if (prefsTime < storeTime) {
                            a(this.a_6, this.a_5);
                            this.a_5 = context.getSharedPreferences(spName, 0);
                        } else {
                            a(this.a_5, this.a_6);
                            this.a_6 = this.a_9.a(spName, 0);
                        }
                    } else {
                        // 按 "t2" 时间戳同步两处数据
                        prefsTime = this.a_5.getLong("t2", 0L);
                        storeTime = this.a_6.getLong("t2", 0L);
                        // With useFileFirst, the side with the smaller nonzero "t2" is copied over
                        // the other. For example, prefs 100 and store 200 copies prefs into the
                        // store. If exactly one side is 0, the nonzero side wins. A tie copies
                        // prefs into the store.
                        if (prefsTime < storeTime && prefsTime > 0L) {
                            a(this.a_5, this.a_6);
                            this.a_6 = this.a_9.a(spName, 0);
                        } else if (prefsTime > storeTime && storeTime > 0L) {
                            a(this.a_6, this.a_5);
                            this.a_5 = context.getSharedPreferences(spName, 0);
                        } else if (prefsTime == 0L && storeTime > 0L) {
                            a(this.a_6, this.a_5);
                            this.a_5 = context.getSharedPreferences(spName, 0);
                        } else if (storeTime == 0L && prefsTime > 0L) {
                            a(this.a_5, this.a_6);
                            this.a_6 = this.a_9.a(spName, 0);
                        } else if (prefsTime == storeTime) {
                            a(this.a_5, this.a_6);
                            this.a_6 = this.a_9.a(spName, 0);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // prefsTime and storeTime hold "t2" values if the useFileFirst branch ran. Without
        // useFileFirst, "t2" is stamped with now on both sides. With it, "t2" is stamped only when
        // both are 0; a first run therefore seeds both.
        if (prefsTime != storeTime || prefsTime == 0L && storeTime == 0L) {
            long now = System.currentTimeMillis();
            if (!this.f_2 || this.f_2 && prefsTime == 0L && storeTime == 0L) {
                if (this.a_5 != null) {
                    SharedPreferences.Editor editor = this.a_5.edit();
                    editor.putLong("t2", now);
                    editor.commit();
                }

                try {
                    if (this.a_6 != null) {
                        b.a_2 storeEditor = this.a_6.a();
                        storeEditor.a("t2", now);
                        storeEditor.commit();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    private d a(String dirName) {
        File dir = a_5(dirName);
        if (dir != null) {
            this.a_9 = new d(dir.getAbsolutePath());
            return this.a_9;
        } else {
            return null;
        }
    }

    private File a_5(String dirName) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            // The path is the external root, a separator, then dirName. The directory is created
            // if missing.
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
     * Clears the store, then copies only String, Integer, Long, Float and Boolean values. Any
     * other value type is dropped.
     */
    private void a(SharedPreferences prefs, b store) {
        if (prefs != null && store != null) {
            b.a_2 editor = store.a();
            if (editor != null) {
                editor.b();
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.a(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.a(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.a(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.a(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.a(key, ((Boolean) value).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    private void a(b store, SharedPreferences prefs) {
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
     * Each editor is created once and reused. The store editor is created only if storage was
     * read-write at construction.
     */
    private void b() {
        if (this.a_7 == null && this.a_5 != null) {
            this.a_7 = this.a_5.edit();
        }

        if (this.e && this.a_8 == null && this.a_6 != null) {
            this.a_8 = this.a_6.a();
        }

        this.b_4();
    }

    /**
     * If a_6.a_5() returns false, commit() runs. The method returns that value, or false when
     * there is no store.
     */
    private boolean b_4() {
        if (this.a_6 != null) {
            boolean synced = this.a_6.a_5();
            if (!synced) {
                this.commit();
            }

            return synced;
        } else {
            return false;
        }
    }

    /**
     * Stamps "t" with now unless useFileFirst is set. When no prefs editor exists, the result
     * starts as true. If the store was never opened and storage is now mounted, it is opened and
     * seeded in the direction useFileFirst picks. Otherwise, a failed store commit makes the
     * result false.
     */
    public boolean commit() {
        long now = System.currentTimeMillis();
        boolean result;
        if (this.a_7 != null) {
            if (!this.f_2 && this.a_5 != null) {
                this.a_7.putLong("t", now);
            }

            result = this.a_7.commit();
        } else {
            result = true;
        }

        if (this.a_5 != null && this.mContext != null) {
            this.a_5 = this.mContext.getSharedPreferences(this.a, 0);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                if (this.a_6 == null) {
                    d fileStore = this.a(this.b);
                    if (fileStore != null) {
                        this.a_6 = fileStore.a(this.a, 0);
                        if (!this.f_2) {
                            this.a(this.a_5, this.a_6);
                        } else {
                            this.a(this.a_6, this.a_5);
                        }

                        this.a_8 = this.a_6.a();
                    }
                } else if (this.a_8 != null && !this.a_8.commit()) {
                    result = false;
                }
            }

            // && binds tighter than ||. This means mounted, or mounted_ro with an open store.
            if (state.equals("mounted") || state.equals("mounted_ro") && this.a_6 != null) {
                try {
                    if (this.a_9 != null) {
                        this.a_6 = this.a_9.a(this.a, 0);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * The prefs value is preferred, and an empty value falls back to the store. The result is ""
     * when neither side has the key.
     */
    public String getString(String key) {
        this.b_4();
        if (this.a_5 != null) {
            String value = this.a_5.getString(key, "");
            if (!f.isEmpty(value)) {
                return value;
            }
        }

        return this.a_6 != null ? this.a_6.getString(key, "") : "";
    }

    public void putString(String key, String value) {
        // The key "t" is refused so callers cannot overwrite the stamp commit() writes. Changes
        // are staged in the editors until commit().
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.b();
            if (this.a_7 != null) {
                this.a_7.putString(key, value);
            }

            if (this.a_8 != null) {
                this.a_8.a(key, value);
            }
        }

    }

    public void remove(String key) {
        if (!f.isEmpty(key) && !key.equals("t")) {
            this.b();
            if (this.a_7 != null) {
                this.a_7.remove(key);
            }

            if (this.a_8 != null) {
                this.a_8.a(key);
            }
        }

    }
}
