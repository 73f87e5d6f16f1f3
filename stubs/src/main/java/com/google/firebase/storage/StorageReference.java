// Stand-in for Firebase Storage's StorageReference: a path below the local "server" folder (see
// FirebaseStorage). listAll gives the files of a folder (not the ".properties" sidecars), metadata
// the size and the sidecar's keys, getFile copies the file. A missing folder or file is a failure.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class StorageReference {

    static final String SIDECAR = ".properties";

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(root, joined);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return path.isEmpty() ? root : new File(root, path);
    }

    public Task<ListResult> listAll() {
        return new Task<>(() -> {
            File[] files = file().listFiles();
            if (files == null) {
                throw new FileNotFoundException("No folder " + file());
            }
            Arrays.sort(files);
            List<StorageReference> items = new ArrayList<>();
            for (File f : files) {
                // Subfolders are dropped here, whereas the library also returns them as prefixes,
                // which this ListResult has no field for.
                if (f.isFile() && !f.getName().endsWith(SIDECAR)) {
                    items.add(child(f.getName()));
                }
            }
            return new ListResult(items);
        });
    }

    public Task<StorageMetadata> getMetadata() {
        return new Task<>(() -> {
            File f = file();
            if (!f.isFile()) {
                throw new FileNotFoundException("No file " + f);
            }
            Properties custom = new Properties();
            File sidecar = new File(f.getPath() + SIDECAR);
            if (sidecar.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(sidecar), StandardCharsets.UTF_8)) {
                    custom.load(reader);
                }
            }
            return new StorageMetadata(f.length(), custom);
        });
    }

    public Task<File> getFile(File destinationFile) {
        // The copy runs on the calling thread as soon as the Task is made, while the library
        // downloads in the background and reports progress through a FileDownloadTask.
        return new Task<>(() -> {
            try (InputStream in = new FileInputStream(file());
                 OutputStream out = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return destinationFile;
        });
    }
}
