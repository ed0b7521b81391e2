package com.belbeza.lucid.mobile.core.event;

/**
 * An event as its listeners receive it; the value depends on the event name.
 */
public class AppEvent {

    private final Object mValue;

    public AppEvent(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }
}
