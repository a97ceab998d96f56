/*
 * BleException with the fixed code 102 and a description supplied by the caller.
 */
package com.cytevex.fastble9clive.fastble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
