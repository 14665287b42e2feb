package com.soldevik.travel.info;

import android.util.DisplayMetrics;

import com.soldevik.travel.AppContainer;
import com.soldevik.travel.constant.Constant;

import java.util.Locale;

/**
 * Screen size and language of the device. doInit reads AppContainer.mContext, so it runs from
 * AppContainer.doInit after that context is set.
 */
public class SystemInfo {

    /**
     * Screen width in px; 0 until doInit has run.
     */
    public static int SCREEN_WIDTH;
    /**
     * px per dp; 1 until doInit has run.
     */
    public static float DENSITY = 1f;

    public static void doInit() {
        DisplayMetrics metrics = AppContainer.mContext.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        DENSITY = metrics.density;
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * DENSITY);
    }

    /**
     * The device language as one of Constant.ZH / EN / JA / KO; any other language counts as
     * English.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (Constant.ZH.equals(language) || Constant.JA.equals(language) || Constant.KO.equals(language)) {
            return language;
        }
        return Constant.EN;
    }

    /**
     * The numeric code of getLanguage(): zh=1, en=2, ja=3, ko=4 (Constant.*_CODE).
     */
    public static int getLanguageCode() {
        String language = getLanguage();
        if (Constant.ZH.equals(language)) {
            return Constant.ZH_CODE;
        } else if (Constant.JA.equals(language)) {
            return Constant.JA_CODE;
        } else if (Constant.KO.equals(language)) {
            return Constant.KO_CODE;
        }
        return Constant.EN_CODE;
    }
}
