package com.belbeza.lucid.mobile.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers named events to the listeners registered for them, on the thread that fires them.
 */
public class AppEventManager {

    private static AppEventManager sInstance;

    private final Map<String, List<AppEventListener>> mListeners = new HashMap<>();

    public static synchronized AppEventManager instance() {
        if (sInstance == null) {
            sInstance = new AppEventManager();
        }
        return sInstance;
    }

    public synchronized void registerListener(String eventName, AppEventListener listener) {
        List<AppEventListener> listeners = mListeners.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(eventName, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the listener from every event name it was registered for.
     */
    public synchronized void unregisterListener(AppEventListener listener) {
        for (List<AppEventListener> listeners : mListeners.values()) {
            listeners.remove(listener);
        }
    }

    public void fireEvent(String eventName, Object value) {
        List<AppEventListener> listeners;
        synchronized (this) {
            // A copy, so a listener may unregister while the event is delivered.
            listeners = mListeners.containsKey(eventName) ? new ArrayList<>(mListeners.get(eventName)) : new ArrayList<>();
        }
        AppEvent event = new AppEvent(value);
        for (AppEventListener listener : listeners) {
            listener.onEvent(eventName, event);
        }
    }
}
