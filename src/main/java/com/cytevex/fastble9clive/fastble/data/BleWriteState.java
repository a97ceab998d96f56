/*
 * Constant holder whose only value is DATA_WRITE_SINGLE, 0x01.
 */
package com.cytevex.fastble9clive.fastble.data;

public class BleWriteState {

    public static final int DATA_WRITE_SINGLE = 0x01;
}
