// Stand-in for CropIwa (com.steelkiwi.cropiwa): what the image and overlay configurations share.
package com.steelkiwi.cropiwa.config;

import java.util.ArrayList;
import java.util.List;

/** The listeners of a configuration; apply() tells them, and they include the view. */
abstract class CropIwaConfig {

    private final List<ConfigChangeListener> listeners = new ArrayList<>();

    public void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void apply() {
        for (ConfigChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConfigChanged();
        }
    }
}
