/* Stand-in for the photo-picking library's InvokeListener (no registry serves it): asked before each TakePhoto call. */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    /** Returns WAIT to hold the call until the permission answer arrives. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
