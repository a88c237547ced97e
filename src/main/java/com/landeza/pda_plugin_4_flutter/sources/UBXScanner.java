/*
 * Drives a device barcode scanner through ScanManager and receives decoded results as broadcasts.
 * resume opens the scanner once, picks the broadcast action and registers the receiver; scan
 * starts a decode; each broadcast becomes a string passed to the listener as success or error;
 * pause stops decoding and unregisters. resume and pause must alternate, since each resume
 * registers the receiver again and each pause unregisters it.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

public class UBXScanner extends BaseScanner {
    /**
     * Default action used when the device reports no action of its own.
     */
    private String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    private ScanManager mScanManager = null;

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        // The manager is created and opened only on the first resume and reused afterwards; pause
        // never closes it.
        if (mScanManager == null) {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
        }
        IntentFilter filter = new IntentFilter();
        // The first returned value decides the action: if it is non-null and non-empty, that
        // configured action is used, otherwise the default one.
        int[] idbuf = new int[]{200000, 200002};
        String[] value_buf = mScanManager.getParameterString(idbuf);
        if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
            filter.addAction(value_buf[0]);
        } else {
            filter.addAction(SCAN_ACTION);
        }
        context.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);
        mScanManager.stopDecode();
        context.unregisterReceiver(mBroadcastReceiver);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            // Only the first length bytes are decoded, with the platform default charset; a
            // missing length extra gives 0, an empty string, and so the error path.
            String barcodeStr = new String(barcode, 0, barcodelen);
            if (!barcodeStr.isEmpty()) {
                if (mScannerListener != null) {
                    mScannerListener.scanSuccess(barcodeStr);
                }
            } else {
                if (mScannerListener != null) {
                    mScannerListener.scanError("扫描失败");
                }
            }
        }
    };

    @Override
    public boolean scan(Context context) {
        // Needs a prior resume, because mScanManager stays null until the first one.
        mScanManager.startDecode();
        return true;
    }
}
