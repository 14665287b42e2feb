/* Stand-in for the cloud speech SDK's Audio (the service is not reachable): a sound clip, kept by reference and never played. */
package com.nuance.speechkit;

import android.content.Context;

/** An earcon (a raw resource) or a synthesized clip. The resource is not opened: nothing is played. */
public class Audio {
    private final int resourceId;
    private final PcmFormat format;

    public Audio(Context context, int resourceId, PcmFormat format) {
        this.resourceId = resourceId;
        this.format = format;
    }

    /** A synthesized clip with no samples. */
    Audio() {
        this(null, 0, null);
    }
}
