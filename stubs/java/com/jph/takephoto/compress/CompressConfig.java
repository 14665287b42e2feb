/* Stand-in for the photo-picking library's CompressConfig (no registry serves it): the compression settings. */
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    private final LubanOptions lubanOptions;
    private boolean reserveRaw = true;

    private CompressConfig(LubanOptions lubanOptions) {
        this.lubanOptions = lubanOptions;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }

    /**
     * Whether the original is kept beside the compressed file. The stand-in keeps originals in
     * either case (the app always asks to keep them); the flag is only recorded.
     */
    public CompressConfig enableReserveRaw(boolean reserveRaw) {
        this.reserveRaw = reserveRaw;
        return this;
    }

    public LubanOptions getLubanOptions() {
        return lubanOptions;
    }
}
