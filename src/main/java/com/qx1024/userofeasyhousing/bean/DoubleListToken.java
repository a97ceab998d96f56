/*
 * Gson type token for List<Double>, built with a HouseMulitBean argument.
 */
package com.qx1024.userofeasyhousing.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DoubleListToken extends TypeToken<List<Double>> {
    DoubleListToken(final HouseMulitBean outer) {
    }
}
