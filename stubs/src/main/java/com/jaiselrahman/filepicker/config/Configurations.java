// Stand-in for jaiselrahman FilePicker's Configurations: which kinds of files FilePickerActivity
// lists, how many may be picked (-1 = any number) and whether empty files are left out. Permission
// checking and image/video capture are accepted and not offered.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {

    private final boolean showImages;
    private final boolean showVideos;
    private final boolean showAudios;
    private final boolean showFiles;
    private final int maxSelection;
    private final boolean skipZeroSizeFiles;

    private Configurations(boolean showImages, boolean showVideos, boolean showAudios,
                           boolean showFiles, int maxSelection, boolean skipZeroSizeFiles) {
        this.showImages = showImages;
        this.showVideos = showVideos;
        this.showAudios = showAudios;
        this.showFiles = showFiles;
        this.maxSelection = maxSelection;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    // Any file, whatever its suffix.
    public boolean isShowFiles() {
        return showFiles;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showImages ? 1 : 0);
        dest.writeInt(showVideos ? 1 : 0);
        dest.writeInt(showAudios ? 1 : 0);
        dest.writeInt(showFiles ? 1 : 0);
        dest.writeInt(maxSelection);
        dest.writeInt(skipZeroSizeFiles ? 1 : 0);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in.readInt() == 1, in.readInt() == 1, in.readInt() == 1,
                    in.readInt() == 1, in.readInt(), in.readInt() == 1);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean showImages = true;
        private boolean showVideos = true;
        private boolean showAudios = false;
        private boolean showFiles = false;
        private int maxSelection = -1;
        private boolean skipZeroSizeFiles = false;

        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder enableImageCapture(boolean enable) {
            return this;
        }

        public Builder enableVideoCapture(boolean enable) {
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(showImages, showVideos, showAudios, showFiles, maxSelection,
                    skipZeroSizeFiles);
        }
    }
}
