/* Stand-in for the photo-picking library's CropOptions (no registry serves it): accepted, but no crop UI is shown. */
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * Crop settings. The stand-in has no crop screen, so the aspect and the own-crop flag are kept
 * only; the picked image is returned uncropped.
 */
public class CropOptions implements Serializable {
    private int aspectX;
    private int aspectY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
