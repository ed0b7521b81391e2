/*
 * Callback through which a listener receives each named event it registered for.
 */
package com.belbeza.lucid.mobile.core.event;

public interface AppEventListener {

    void onEvent(String eventName, AppEvent event);
}
