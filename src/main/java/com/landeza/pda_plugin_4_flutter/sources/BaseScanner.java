package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScanner;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

/**
 * Holds the listener results go to; resume sets it. Pause, connect and disconnect do nothing
 * unless a device needs them.
 */
public abstract class BaseScanner implements IScanner {
    protected IScannerListener mScannerListener;

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        mScannerListener = scannerListener;
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
    }

    @Override
    public void connectDevice(Context context) {
    }

    @Override
    public void disconnectDevice(Context context) {
    }

    @Override
    public void setScannerListener(IScannerListener scannerListener) {
        mScannerListener = scannerListener;
    }

    /** A read's text: empty is a failed read. */
    protected void onBarcode(String code) {
        if (mScannerListener == null) {
            return;
        }
        if (code != null && !code.isEmpty()) {
            mScannerListener.scanSuccess(code);
        } else {
            mScannerListener.scanError("扫描失败");
        }
    }
}
