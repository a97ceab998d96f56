/*
 * Gson type token for List<String>, built with a HouseMulitBean argument.
 */
package com.qx1024.userofeasyhousing.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken extends TypeToken<List<String>> {
    StringListToken(final HouseMulitBean outer) {
    }
}
