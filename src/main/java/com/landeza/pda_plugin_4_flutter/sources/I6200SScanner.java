/*
 * On first resume, sets up the device ScanManager to broadcast reads under the same action and
 * extra that BroadcastScanner registers for. A read is started by calling startDecode instead of
 * sending a trigger broadcast.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;
import android.device.ScanManager;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

/**
 * Urovo i6200S: the ScanManager is set to send reads as urovo.rcv.message (barocode) and decodes
 * on scan.
 */
public class I6200SScanner extends BroadcastScanner {
    private ScanManager mScanManager;

    public I6200SScanner() {
        // There is no trigger action because scan is overridden, so trigger() goes unused here.
        super("urovo.rcv.message", "barocode", null);
    }

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        if (mScanManager == null) {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
            mScanManager.setParameterString(new int[]{200000, 200002}, new String[]{"urovo.rcv.message", "barocode"});
        }
    }

    @Override
    public boolean scan(Context context) {
        mScanManager.startDecode();
        return true;
    }
}
