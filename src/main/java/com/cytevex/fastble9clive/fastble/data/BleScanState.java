/*
 * Scan state that carries an int code, -1 for idle and 1 for scanning, read through getCode.
 */
package com.cytevex.fastble9clive.fastble.data;

public enum BleScanState {

    STATE_IDLE(-1),
    STATE_SCANNING(1);

    private int code;

    BleScanState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
