/*
 * Pairs an Android Wi-Fi scan result with an integer level that the caller supplies; the level is
 * stored separately rather than read from the scan result.
 */
package com.calvavio.calvavio.entity;

import android.net.wifi.ScanResult;

public class WifiInfo {
    private ScanResult mScanResult;
    private int mLevel;

    public WifiInfo(ScanResult scanResult, int level) {
        this.mScanResult = scanResult;
        this.mLevel = level;
    }

    public int getmLevel() {
        return mLevel;
    }

    public ScanResult getmScanResult() {
        return mScanResult;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setmScanResult(ScanResult mScanResult) {
        this.mScanResult = mScanResult;
    }
}
