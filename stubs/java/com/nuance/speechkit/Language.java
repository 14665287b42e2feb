/* Stand-in for the cloud speech SDK's Language (the service is not reachable): a language code such as "eng-USA". */
package com.nuance.speechkit;

public class Language {
    private final String code;

    public Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
