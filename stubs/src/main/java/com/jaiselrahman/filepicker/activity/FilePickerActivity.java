// Stand-in for jaiselrahman FilePicker's FilePickerActivity: lists, newest first, the files of the
// kinds the Configurations extra (CONFIGS) asks for, found anywhere under external storage (hidden
// folders skipped), and returns the picked ones as an ArrayList<MediaFile> extra MEDIA_FILES with
// RESULT_OK. With a max selection of 1 a tap picks the file; otherwise taps tick files (up to the
// max) and the OK button returns them. Built in code, no resources.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final List<String> IMAGE_SUFFIXES =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO_SUFFIXES =
            Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    private static final List<String> AUDIO_SUFFIXES =
            Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "opus", "mid");

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        // The tree is walked here on the main thread by plain file listing, before any view
        // exists, while the library loads its list from MediaStore queries in the background.
        collect(Environment.getExternalStorageDirectory());
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        File root = Environment.getExternalStorageDirectory();
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        if (configs.getMaxSelection() == 1) {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener((parent, view, position, id) ->
                    finishWith(Collections.singletonList(files.get(position))));
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_multiple_choice, names));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (configs.getMaxSelection() > 0
                        && listView.getCheckedItemCount() > configs.getMaxSelection()) {
                    listView.setItemChecked(position, false);
                }
            });
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> {
                List<File> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(files.get(i));
                    }
                }
                finishWith(picked);
            });
            layout.addView(ok, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }

    private void collect(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child);
            } else if (wanted(child)) {
                files.add(child);
            }
        }
    }

    private boolean wanted(File file) {
        if (configs.isSkipZeroSizeFiles() && file.length() == 0) {
            return false;
        }
        if (configs.isShowFiles()) {
            return true;
        }
        String name = file.getName();
        // The kind is told by the lowercased text after the last dot, checked against the lists
        // above, while the library goes by the media type MediaStore records; a name with no dot
        // uses the whole name.
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return (configs.isShowImages() && IMAGE_SUFFIXES.contains(suffix))
                || (configs.isShowVideos() && VIDEO_SUFFIXES.contains(suffix))
                || (configs.isShowAudios() && AUDIO_SUFFIXES.contains(suffix));
    }

    private void finishWith(List<File> picked) {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        for (File file : picked) {
            // Only a path and a Uri are passed here, whereas the library's MediaFile also carries
            // the name, size, MIME type and duration.
            mediaFiles.add(new MediaFile(file.getAbsolutePath(), Uri.fromFile(file)));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, mediaFiles));
        finish();
    }
}
