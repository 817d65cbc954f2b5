/*
 * Stand-in for CameraListener of CameraView (com.otaliastudios.cameraview): the served 2.7.2 lacks the
 * recording pause/resume callbacks the app overrides, and a camera is a device.
 */
package com.otaliastudios.cameraview;

import android.graphics.PointF;

/** Camera events, all on the main thread; each does nothing unless overridden. */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }

    public void onOrientationChanged(int orientation) {
    }

    public void onAutoFocusStart(PointF point) {
    }

    public void onAutoFocusEnd(boolean successful, PointF point) {
    }

    public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    public void onVideoRecordingStart() {
    }

    public void onVideoRecordingEnd() {
    }

    public void onPictureShutter() {
    }

    public void onVideoRecordingPause() {
    }

    public void onVideoRecordingResume() {
    }
}
