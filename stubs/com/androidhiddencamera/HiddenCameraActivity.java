/* Stand-in for the hidden camera library class of this name: opens a camera by facing and saves JPEG pictures to the cache dir. */
package com.androidhiddencamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class HiddenCameraActivity extends AppCompatActivity {
    private Camera camera;

    protected void startCamera(CameraConfig config) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            onCameraError(5472 /* no camera permission */);
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == config.getFacing()) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            onCameraError(8722 /* no camera of that facing */);
            return;
        }
        stopCamera();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            onCameraError(1122 /* camera not open */);
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(config.getImageRotation());
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // Optional: keep the camera's own settings.
        }
        try {
            camera.startPreview();
        } catch (RuntimeException ignored) {
            // Optional: pictures may still be taken without a running preview.
        }
    }

    protected void takePicture() {
        if (camera == null) {
            onCameraError(1122 /* camera not open */);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpeg");
                boolean written = false;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (data != null) {
                        out.write(data);
                    }
                    written = true;
                } catch (IOException e) {
                    onCameraError(9854 /* picture not written */);
                }
                if (written) {
                    onImageCapture(file);
                }
                try {
                    if (camera != null && camera == taken) {
                        camera.startPreview();
                    }
                } catch (RuntimeException ignored) {
                    // The preview restarts on the next startCamera.
                }
            }
        });
    }

    protected void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // The preview was not running.
            }
            try {
                camera.release();
            } catch (RuntimeException ignored) {
                // Already released.
            }
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    public abstract void onImageCapture(@NonNull File imageFile);

    public abstract void onCameraError(int errorCode);
}
