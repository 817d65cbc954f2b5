/*
 * Stand-in for PictureResult of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview;

/** A taken picture; the stand-in camera takes none. */
public class PictureResult {
    private PictureResult() {
    }
}
