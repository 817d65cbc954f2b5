/*
 * Stand-in for Facing of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview.controls;

/** Which camera of the device is used. */
public enum Facing {
    BACK, FRONT
}
