/*
 * Feeds images to the banner library. Each banner item must be a Banner. Its carousel_pic is
 * turned into a full URL by TravelApi.ImageUrl, and the view for each slide is inflated from
 * banner_imageview.
 */
package com.soldevik.travel.tools;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Banner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A non-Banner item in the banner's data list throws ClassCastException here.
        Banner banner = (Banner) path;
        Uri uri = Uri.parse(TravelApi.ImageUrl(banner.carousel_pic));
        imageView.setImageURI(uri);
    }

    @Override
    public ImageView createImageView(Context context) {
        // The root of the layout must be a SimpleDraweeView, or this cast fails.
        return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_imageview,null);
    }
}
