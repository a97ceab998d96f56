// Stand-in for CropIwa (com.steelkiwi.cropiwa): hears that a crop view's image or overlay configuration was applied.
package com.steelkiwi.cropiwa.config;

public interface ConfigChangeListener {
    void onConfigChanged();
}
