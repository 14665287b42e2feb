/* Stand-in for the photo-picking library's TImage (no registry serves it): one picked image as file paths. */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** Filesystem path of the picked (uncompressed) image. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** Filesystem path of the compressed image; the original path when no compression was needed, null when compression is off or failed. */
    public String getCompressPath() {
        return compressPath;
    }
}
