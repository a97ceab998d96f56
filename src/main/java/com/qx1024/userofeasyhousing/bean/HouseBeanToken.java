/*
 * Gson type token for HouseBean, built with a HouseMulitBean argument.
 */
package com.qx1024.userofeasyhousing.bean;

import com.google.gson.reflect.TypeToken;

class HouseBeanToken extends TypeToken<HouseBean> {
    HouseBeanToken(final HouseMulitBean outer) {
    }
}
