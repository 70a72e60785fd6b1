/*
 * Event filled by a chained setter, e.g. new AutoLoginEvent().setSuccess(true); success is false
 * until set.
 */
package com.dravetix.location.bean.eventbus;

/**
 * The outcome of the automatic login at startup.
 */
public class AutoLoginEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
