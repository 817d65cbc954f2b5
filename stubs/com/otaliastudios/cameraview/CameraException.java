/*
 * Stand-in for CameraException of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview;

/** A camera failure, such as a recording that could not be written. */
public class CameraException extends RuntimeException {
    CameraException(String message) {
        super(message);
    }
}
