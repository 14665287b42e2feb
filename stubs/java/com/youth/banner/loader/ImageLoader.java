/* Stand-in for the image carousel library's ImageLoader (no registry serves it): makes the
   ImageView of a Banner page and shows one item in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Shows path (an element of the list given to Banner.setImages, unchanged) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** Makes the view of one page; the default is a plain ImageView. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
