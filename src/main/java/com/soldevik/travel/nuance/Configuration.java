package com.soldevik.travel.nuance;

import android.net.Uri;

import com.nuance.speechkit.PcmFormat;

/**
 * Speech service settings read by TranslateFragment. The address is a placeholder on a reserved
 * domain: the speech stand-in never connects to it.
 */
public class Configuration {

    public static final Uri SERVER_URI = Uri.parse("nmsps://speech.invalid");

    /** 16-bit signed PCM, 16 kHz, mono: the format of the earcons. */
    public static final PcmFormat PCM_FORMAT = new PcmFormat(PcmFormat.SampleFormat.SignedLinear16, 16000, 1);
}
