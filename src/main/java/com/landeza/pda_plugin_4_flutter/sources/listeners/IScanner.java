package com.landeza.pda_plugin_4_flutter.sources.listeners;

import android.content.Context;

/**
 * A device's barcode scanner: results arrive between resume and pause; scan starts a read.
 */
public interface IScanner {
    void resume(Context context, IScannerListener scannerListener);

    void pause(Context context, IScannerListener scannerListener);

    boolean scan(Context context);

    void connectDevice(Context context);

    void disconnectDevice(Context context);

    void setScannerListener(IScannerListener scannerListener);
}
