/* Stand-in for the cloud speech SDK's RecognitionType (the service is not reachable). */
package com.nuance.speechkit;

public enum RecognitionType {
    DICTATION
}
