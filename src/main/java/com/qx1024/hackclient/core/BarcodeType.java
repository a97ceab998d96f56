package com.qx1024.hackclient.core;

/**
 * Which barcode formats a scan accepts. Each ONLY_ value narrows it to one format.
 */
public enum BarcodeType {
    /**
     * 所有支持类型
     */
    ALL,
    /**
     * 一维条码类型
     */
    ONE_DIMENSION,
    /**
     * 二维条码类型
     */
    TWO_DIMENSION,
    /**
     * 只扫QR_CODE
     */
    ONLY_QR_CODE,
    /**
     * 只扫Code_128
     */
    ONLY_CODE_128,
    /**
     * 只扫EAN_13
     */
    ONLY_EAN_13,
    /**
     * 高频
     */
    HIGH_FREQUENCY,
    /**
     * 自定义
     */
    CUSTOM,
}
