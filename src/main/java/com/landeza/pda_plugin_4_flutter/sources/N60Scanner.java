/*
 * Drives a scanner exposed as the "scans" system service and receives its barcodes by broadcast.
 * resume fetches and configures the service once, then registers the receiver on every call. pause
 * stops scanning and unregisters the receiver, so resume and pause must alternate. scan and pause
 * both need an earlier resume, since only resume sets mScansManager.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.app.ScansManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

public class N60Scanner extends BaseScanner {

    private String BroadcastAction = "android.scanservice.action.UPLOAD_BARCODE_DATA"; //广播接收字符
    private ScansManager mScansManager = null;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast is expected to carry a barcode string, and an empty one is reported
            // as a scan error.
            String result = intent.getStringExtra("barcode");
            if (!result.isEmpty()) {
                if (mScannerListener != null)
                    mScannerListener.scanSuccess(result);
            } else {
                if (mScannerListener != null)
                    mScannerListener.scanError("扫描失败");
            }
        }
    };

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        if (mScansManager == null) {
            mScansManager = (ScansManager) context.getSystemService("scans");
            // Configured only once, because the service reference is kept across pauses.
            mScansManager.setInputMode(0);
            mScansManager.setExtras(0);
        }

        IntentFilter filter = new IntentFilter(BroadcastAction);
        context.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);
        mScansManager.stopScan();
        context.unregisterReceiver(mBroadcastReceiver);

    }


    @Override
    public boolean scan(Context context) {
        mScansManager.startScan();
        return true;
    }


}
