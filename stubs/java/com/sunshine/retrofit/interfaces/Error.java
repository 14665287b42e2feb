/* Stand-in for the HTTP helper library's Error callback (no registry serves it). */
package com.sunshine.retrofit.interfaces;

public interface Error {
    /**
     * Called on the main thread when a request fails: (String message, Throwable cause) for a
     * transport failure, (int code, String message) for a non-200 status, (String message) for an
     * unparsable reply.
     */
    void Error(Object... values);
}
