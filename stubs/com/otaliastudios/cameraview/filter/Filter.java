/*
 * Stand-in for Filter of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview.filter;

/** A real-time filter of the preview and snapshots; the stand-in's generated picture ignores it. */
public interface Filter {
}
