/*
 * Stand-in for FillLightFilter of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview.filters;

import com.otaliastudios.cameraview.filter.Filter;

/** A filter that brightens the dark parts of the picture. */
public class FillLightFilter implements Filter {
}
