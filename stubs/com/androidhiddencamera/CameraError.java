/* Stand-in for the hidden camera library class of this name: error codes passed to HiddenCameraActivity.onCameraError. */
package com.androidhiddencamera;

public final class CameraError {
    public static final int ERROR_CAMERA_OPEN_FAILED = 1122;
    public static final int ERROR_CAMERA_PERMISSION_NOT_AVAILABLE = 5472;
    public static final int ERROR_DOES_NOT_HAVE_FRONT_CAMERA = 8722;
    public static final int ERROR_IMAGE_WRITE_FAILED = 9854;

    private CameraError() {
    }
}
