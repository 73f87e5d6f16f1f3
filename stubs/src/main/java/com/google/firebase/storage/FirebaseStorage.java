// Stand-in for Firebase Storage's FirebaseStorage: the "server" is a local folder named by the system
// property "pictoboard.storage.dir", else the environment variable PICTOBOARD_STORAGE_DIR, else
// "pictoboard-storage" under java.io.tmpdir (the app's cache folder on a device). Custom metadata of
// a file lives in a sidecar "<file>.properties" next to it.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        String dir = System.getProperty("pictoboard.storage.dir");
        if (dir == null) {
            dir = System.getenv("PICTOBOARD_STORAGE_DIR");
        }
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "pictoboard-storage");
        return new StorageReference(root, "");
    }
}
