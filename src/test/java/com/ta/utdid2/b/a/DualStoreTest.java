/*
 * Writes through c, opened on one directory and name, then reads the value back three ways:
 * through a new c, from the app's shared preferences of that name, and from the file under
 * external storage opened through d. Two tests set the file side's "t" long above or below the
 * preferences' value and reopen to see which side's values win. Another removes a key, and the
 * last unmounts storage and checks that no file is made. mount() runs before each test, so storage
 * counts as mounted unless a test changes it.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DualStoreTest {

    /**
     * The file sits at DIR/NAME under external storage, and the preferences use the same NAME, so
     * both sides are looked up by one name.
     */
    private static final String DIR = ".UTSystemConfig/Global";
    private static final String NAME = "Alvin2";

    private Context context;

    @Before
    public void mount() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private c open() {
        return new c(context, DIR, NAME, false, false);
    }

    private File storeFile() {
        return new File(Environment.getExternalStorageDirectory(), DIR + File.separator + NAME);
    }

    /** The file store as it is on disk now. */
    private b fileStore() {
        return new d(storeFile().getParent()).open(NAME, 0);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, 0);
    }

    @Test
    public void committedValueIsReadBackByANewStoreFromBothSides() {
        c store = open();
        store.putString("UTDID2", "abc");
        assertTrue(store.commit());

        assertEquals("abc", open().getString("UTDID2"));
        assertEquals("abc", prefs().getString("UTDID2", ""));
        assertEquals("abc", fileStore().getString("UTDID2", ""));
    }

    @Test
    public void fileStoreWinsWhenItsStampIsNewer() {
        c store = open();
        store.putString("UTDID2", "from-prefs");
        store.commit();

        // Setting "t" 1000 above the preferences' current value makes the file side newer. "n" = 7
        // shows that a key the store never wrote is also copied into the preferences.
        fileStore().edit().putString("UTDID2", "from-file").putLong("t", prefs().getLong("t", 0) + 1000).putInt("n", 7).commit();

        assertEquals("from-file", open().getString("UTDID2"));
        assertEquals("from-file", prefs().getString("UTDID2", ""));
        assertEquals(7, prefs().getInt("n", 0));
    }

    @Test
    public void prefsWinWhenTheirStampIsNewer() {
        c store = open();
        store.putString("UTDID2", "kept");
        store.commit();
        // A "t" of 1 puts the file side behind the preferences, so the open() that follows is
        // expected to write "kept" back over "stale".
        fileStore().edit().putString("UTDID2", "stale").putLong("t", 1L).commit();

        // Only opening, with no write or commit, is expected to bring the file back in line.
        open();
        assertEquals("kept", fileStore().getString("UTDID2", ""));
    }

    @Test
    public void removedKeyIsGoneFromBothSides() {
        c store = open();
        store.putString("UTDID2", "abc");
        store.putString("other", "x");
        store.commit();
        store.remove("UTDID2");
        store.commit();

        c reopened = open();
        // getString gives an empty string for a key that is absent, so this checks the removal
        // survived the reopen while "other" stayed.
        assertEquals("", reopened.getString("UTDID2"));
        assertEquals("x", reopened.getString("other"));
        assertEquals("", fileStore().getString("UTDID2", ""));
    }

    @Test
    public void unmountedStorageKeepsValuesInPreferencesOnly() {
        // Set after mount(), so only this test sees storage removed, yet commit must still succeed
        // and the value must read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c store = open();
        store.putString("UTDID2", "abc");
        assertTrue(store.commit());
        assertEquals("abc", open().getString("UTDID2"));
        assertFalse(storeFile().exists());
    }
}
