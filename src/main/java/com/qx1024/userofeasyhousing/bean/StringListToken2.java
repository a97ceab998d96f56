/*
 * Second Gson type token for List<String>, the same type as StringListToken.
 */
package com.qx1024.userofeasyhousing.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken2 extends TypeToken<List<String>> {
    StringListToken2(final HouseMulitBean outer) {
    }
}
