package com.cytevex.fastble9clive.fastble.exception;

import java.io.Serializable;

/**
 * Base of the errors handed to the callbacks: a code (100 timeout, 102 other) and a description.
 */
public abstract class BleException implements Serializable {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
