package com.soldevik.travel.controller;

import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;

import java.lang.ref.WeakReference;

/**
 * Holds its view only weakly, so getControllerView() returns null once destroy() has run or the
 * view has been collected. A screen destroys its controller when it is destroyed; a reply that
 * comes later, for a request that shows a loading dialog, then does nothing (the dialog's window
 * went with the screen).
 */
public class BaseController<O> {
    private String className;
    private WeakReference<O> reference;
    private String TAG = "AbstractController";
    private boolean isDestroy = false;

    public BaseController(O controllerView) {
        this.className = controllerView.getClass().getName();
        this.reference = new WeakReference<O>(controllerView);

    }

    /**
     * Returns an empty string when no userId has been stored.
     */
    public String userId(){
        return SharePreferenceUtil.getPrefString("userId","");
    }

    public O getControllerView() {
        return this.reference.get();
    }

    public void destroy() {
        Logger.w(TAG, "释放 " + this.className);

        this.isDestroy = true;
        this.reference.clear();
    }

    public boolean isDestroy() {
        return this.isDestroy;
    }
}
