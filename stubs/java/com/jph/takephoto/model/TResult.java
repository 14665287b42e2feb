/* Stand-in for the photo-picking library's TResult (no registry serves it): the images of one pick. */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<>();

    /** A result holding one image. */
    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.images.add(image);
        return result;
    }

    /** A result with no image, passed to takeFail. */
    public static TResult empty() {
        return new TResult();
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
