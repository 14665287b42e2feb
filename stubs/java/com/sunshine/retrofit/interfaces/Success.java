/* Stand-in for the HTTP helper library's Success callback (no registry serves it). */
package com.sunshine.retrofit.interfaces;

import com.sunshine.retrofit.BaseModel;

public interface Success {
    /** Called on the main thread with the parsed reply of an HTTP 200. */
    void Success(BaseModel model);
}
