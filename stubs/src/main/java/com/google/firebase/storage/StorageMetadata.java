// Stand-in for Firebase Storage's StorageMetadata: the file size and the custom keys read from its
// sidecar "<file>.properties" (null when absent).
package com.google.firebase.storage;

import java.util.Properties;

public class StorageMetadata {

    private final long sizeBytes;
    private final Properties custom;

    StorageMetadata(long sizeBytes, Properties custom) {
        this.sizeBytes = sizeBytes;
        this.custom = custom;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getCustomMetadata(String key) {
        return custom.getProperty(key);
    }
}
