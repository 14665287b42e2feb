package com.soldevik.travel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Readers for files under src/main/assets.
 */
public class tools {

    /**
     * The whole asset as UTF-8 text; "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e("tools", "cannot read asset " + fileName + ": " + e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Decodes the image asset at path; a path without extension that is not found is retried
     * with ".png". Returns null when the image cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String path) {
        InputStream in = null;
        try {
            try {
                in = context.getAssets().open(path);
            } catch (IOException e) {
                if (path.lastIndexOf('.') > path.lastIndexOf('/')) {
                    throw e;
                }
                in = context.getAssets().open(path + ".png");
            }
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
