/* Stand-in for the hidden camera library class of this name: the camera settings chosen by the caller. */
package com.androidhiddencamera;

import android.content.Context;

public class CameraConfig {
    private int facing;
    private int resolution;
    private int imageFormat;
    private int imageRotation;

    public CameraConfig() {
    }

    public Builder getBuilder(Context context) {
        return new Builder();
    }

    int getFacing() {
        return facing;
    }

    int getImageRotation() {
        return imageRotation;
    }

    public class Builder {
        public Builder setCameraFacing(int facing) {
            CameraConfig.this.facing = facing;
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            CameraConfig.this.resolution = resolution;
            return this;
        }

        public Builder setImageFormat(int imageFormat) {
            CameraConfig.this.imageFormat = imageFormat;
            return this;
        }

        public Builder setImageRotation(int imageRotation) {
            CameraConfig.this.imageRotation = imageRotation;
            return this;
        }

        public CameraConfig build() {
            return CameraConfig.this;
        }
    }
}
