package com.obravia.android.core.data.viewmodel;

import android.os.Handler;
import android.os.Looper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the viewmodels: listeners subscribe to a property by name and hear of every change
 * fired for it, also when the value is the same as before.
 */
public class BaseViewModel {

    private final Map<String, List<PropertyChangeListener>> mListeners = new HashMap<>();

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        synchronized (mListeners) {
            List<PropertyChangeListener> listeners = mListeners.get(propertyName);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mListeners.put(propertyName, listeners);
            }
            listeners.add(listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        synchronized (mListeners) {
            List<PropertyChangeListener> listeners = mListeners.get(propertyName);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Tells the property's listeners at once, on the calling thread.
     */
    protected void firePropertyChanged(String propertyName, Object newValue) {
        List<PropertyChangeListener> listeners;
        synchronized (mListeners) {
            List<PropertyChangeListener> registered = mListeners.get(propertyName);
            if (registered == null) {
                return;
            }
            listeners = new ArrayList<>(registered);
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, null, newValue);
        for (PropertyChangeListener listener : listeners) {
            listener.propertyChange(event);
        }
    }

    /**
     * Tells the property's listeners on the main thread, posted to its looper.
     */
    protected void firePropertyChangedOnMain(final String propertyName, final Object newValue) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                firePropertyChanged(propertyName, newValue);
            }
        });
    }
}
