/* Stand-in for the cloud speech SDK's PcmFormat (the service is not reachable): an audio format description. */
package com.nuance.speechkit;

public class PcmFormat {
    public enum SampleFormat {
        SignedLinear16
    }

    private final SampleFormat sampleFormat;
    private final int sampleRate;
    private final int channels;

    public PcmFormat(SampleFormat sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
