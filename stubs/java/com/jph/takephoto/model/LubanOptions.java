/* Stand-in for the photo-picking library's LubanOptions (no registry serves it): compression limits. */
package com.jph.takephoto.model;

import java.io.Serializable;

/** Limits for compression: bytes and pixels; 0 means no limit. */
public class LubanOptions implements Serializable {
    private int maxSize;
    private int maxWidth;
    private int maxHeight;

    private LubanOptions() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        /** Largest file size in bytes. */
        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
