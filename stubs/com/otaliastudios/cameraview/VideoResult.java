/*
 * Stand-in for VideoResult of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview;

import java.io.File;

/** A finished recording. */
public class VideoResult {
    private final File file;

    VideoResult(File file) {
        this.file = file;
    }

    /** The video file the recording was written to. */
    public File getFile() {
        return file;
    }
}
