/*
 * Stand-in for NoFilter of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview.filter;

/** The filter that leaves the picture as it is. */
public class NoFilter implements Filter {
}
