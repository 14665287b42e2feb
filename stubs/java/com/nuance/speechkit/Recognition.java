/* Stand-in for the cloud speech SDK's Recognition (the service is not reachable): a recognized phrase. */
package com.nuance.speechkit;

public class Recognition {
    private final String text;

    Recognition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
