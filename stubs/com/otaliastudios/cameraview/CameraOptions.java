/*
 * Stand-in for CameraOptions of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview;

/** What the opened camera supports; the stand-in camera tells nothing more. */
public class CameraOptions {
    CameraOptions() {
    }
}
