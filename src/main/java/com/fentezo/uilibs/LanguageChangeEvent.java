/*
 * Process-wide broadcaster of locale changes: components register a listener, and onLanguageChange
 * calls each registered listener, in order of registration, with the new locale.
 */
package com.fentezo.uilibs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageChangeEvent {

    private static LanguageChangeEvent sLanguageChangeEvent;
    /**
     * Plain list, not synchronized; duplicates are kept, so a listener added twice is called
     * twice, and remove drops one occurrence. Listeners must not add or remove themselves during
     * dispatch, because the for-each loop would throw ConcurrentModificationException.
     */
    private List<LanguageChangeListener> listeners;

    private LanguageChangeEvent() {
        listeners = new ArrayList<>();
    }

    public static synchronized LanguageChangeEvent getInstance() {
        if (sLanguageChangeEvent == null) {
            sLanguageChangeEvent = new LanguageChangeEvent();
        }
        return sLanguageChangeEvent;
    }


    public void onLanguageChange(Locale locale) {
        if (listeners != null && listeners.size() > 0) {
            for (LanguageChangeListener listener : listeners) {
                listener.onLanguageChange(locale);
            }
        }
    }

    public void removeListener(LanguageChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void clearListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(LanguageChangeListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public interface LanguageChangeListener {
        void onLanguageChange(Locale locale);
    }
}
