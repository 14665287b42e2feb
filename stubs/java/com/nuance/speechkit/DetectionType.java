/* Stand-in for the cloud speech SDK's DetectionType (the service is not reachable). */
package com.nuance.speechkit;

/** End-of-speech detection; the mixed-case constant is what the app uses. */
public enum DetectionType {
    None
}
