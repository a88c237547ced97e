/*
 * Connects to a scanner obtained from ScannerFactory, keeping the scanner and a running flag in
 * static fields of AutoidService so the started service can share them. resume opens and enables
 * the scanner, registers this object for decode callbacks and starts the service; scan triggers a
 * read; onDecodeComplete reports each result; disconnectDevice tears everything down.
 */
package com.landeza.pda_plugin_4_flutter.sources.autoid;

import android.content.Context;
import android.content.Intent;

import com.landeza.pda_plugin_4_flutter.sources.BaseScanner;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;
import com.seuic.scanner.DecodeInfo;
import com.seuic.scanner.DecodeInfoCallBack;
import com.seuic.scanner.ScannerFactory;
import com.seuic.scanner.ScannerKey;

public class AUTOIDScanner extends BaseScanner implements DecodeInfoCallBack {
    Intent intent;

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        AutoidService.scanner = ScannerFactory.getScanner(context);
        AutoidService.scanner.open();
        AutoidService.scanner.setParams(266, 1);
        AutoidService.scanner.setDecodeInfoCallBack(this);
        AutoidService.scanner.enable();
        AutoidService.mScanRunning = true;
        intent = new Intent(context, AutoidService.class);
        context.startService(intent);

    }


    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        // Only stops an active scan; the scanner stays open and the service keeps running until
        // disconnectDevice.
        AutoidService.scanner.stopScan();
    }

    @Override
    public boolean scan(Context context) {
        // Needs a prior resume, because AutoidService.scanner is null before it and after
        // disconnectDevice.
        AutoidService.scanner.startScan();
        return true;
    }

    @Override
    public void onDecodeComplete(DecodeInfo info) {
        // Only EAN-13 and QR code types count as success; any other type, even with barcode text,
        // goes to scanError.
        if ("EAN-13".equals(info.codetype) || "QR".equals(info.codetype)) {
            if (mScannerListener != null) {
                mScannerListener.scanSuccess(info.barcode);
            }
        } else {
            if (mScannerListener != null) {
                mScannerListener.scanError("扫描失败");
            }
        }
    }

    @Override
    public void disconnectDevice(Context context) {
        // The null check makes a repeated call a no-op; callbacks are cleared before close, the
        // static scanner is nulled, and the service is stopped with the intent saved in resume.
        if (AutoidService.scanner != null) {
            AutoidService.mScanRunning = false;
            ScannerKey.close();
            AutoidService.scanner.setDecodeInfoCallBack(null);
            AutoidService.scanner.setVideoCallBack(null);
            AutoidService.scanner.close();
            AutoidService.scanner = null;
            context.stopService(intent);
        }

    }
}
