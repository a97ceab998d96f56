package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * What the city list reports to its screen: a city was tapped, or the located row asks to locate
 * again.
 */
public interface InnerListener {
    void dismiss(int position, City data);

    void locate();
}
