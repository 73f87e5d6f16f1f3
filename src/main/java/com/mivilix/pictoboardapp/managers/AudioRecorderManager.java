/*
 * Holds one eagerly created shared instance, reached through getInstance, whose recording method
 * takes a file path.
 */
package com.mivilix.pictoboardapp.managers;

public class AudioRecorderManager {
    public static final AudioRecorderManager instance = new AudioRecorderManager();

    public static AudioRecorderManager getInstance() {
        return instance;
    }

    public void startRecordingWithPath(String mPipeFilePath) {

    }
}
