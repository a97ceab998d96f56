/*
 * City subclass that passes name, province and code straight through, with a fixed third
 * constructor argument.
 */
package com.zaaach.citypicker.model;

import java.io.Serializable;

public class HisCity extends City implements Serializable {
    public HisCity(String name, String province, String code) {
        super(name, province, "历史城市", code);
    }
}
