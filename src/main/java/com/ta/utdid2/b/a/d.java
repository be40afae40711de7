package com.ta.utdid2.b.a;

import java.io.File;

/**
 * A folder of stores, each kept in one file named after the store.
 */
public class d {

    private final File mDir;

    public d(String path) {
        this.mDir = new File(path);
    }

    /**
     * Opens the named store; its file is written on the first commit. The mode is not used.
     */
    public b open(String name, int mode) {
        return new b(new File(this.mDir, name));
    }
}
