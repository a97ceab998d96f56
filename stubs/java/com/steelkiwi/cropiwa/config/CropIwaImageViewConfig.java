// Stand-in for CropIwa (com.steelkiwi.cropiwa): how the image under the crop area starts out.
package com.steelkiwi.cropiwa.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The starting zoom of the image: 0 is the smallest image that still fills the crop area, 1 the
 * largest (three times that). apply() tells the listeners, which include the view.
 */
public class CropIwaImageViewConfig {

    private final List<ConfigChangeListener> listeners = new ArrayList<>();
    private float scale;

    public float getScale() {
        return scale;
    }

    public CropIwaImageViewConfig setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
        return this;
    }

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
