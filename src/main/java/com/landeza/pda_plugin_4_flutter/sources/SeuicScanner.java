/*
 * Bridges a Seuic scanner to the plugin's listener. The constructor registers a key callback for
 * the codes "248,249,250" and opens the scanner with this object as its decode callback. Pressing
 * a key starts scanning and releasing it stops scanning. scan only returns true, so reads come
 * from the physical keys alone. pause closes the scanner and drops the key callback, and resume
 * opens and registers them again.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;
import android.os.RemoteException;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;
import com.seuic.scankey.IKeyEventCallback;
import com.seuic.scankey.ScanKeyService;
import com.seuic.scanner.DecodeInfo;
import com.seuic.scanner.DecodeInfoCallBack;
import com.seuic.scanner.Scanner;
import com.seuic.scanner.ScannerFactory;

public class SeuicScanner extends BaseScanner implements DecodeInfoCallBack {

    private IKeyEventCallback mCallback = new IKeyEventCallback.Stub() {
        @Override
        public void onKeyDown(int scanCode) throws RemoteException {
            scanner.startScan();
        }

        @Override
        public void onKeyUp(int scanCode) throws RemoteException {
            scanner.stopScan();
        }
    };
    private ScanKeyService mScanKeyService;
    private Scanner scanner;
    /**
     * time and code remember the last reported barcode for the 100 ms repeat filter.
     */
    private long time;
    private String code = "";

    SeuicScanner(Context context) {
        mScanKeyService = ScanKeyService.getInstance();
        mScanKeyService.registerCallback(mCallback, "248,249,250");

        scanner = ScannerFactory.getScanner(context);
        scanner.open();
        //设置扫码回调
        scanner.setDecodeInfoCallBack(this);

    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
        // With no listener set, a barcode is neither reported nor remembered.
        if (mScannerListener != null) {
            if (decodeInfo.barcode != null) {
                // Repeats within 100 ms are dropped: "A" at 1000 and then "A" at 1050 is skipped,
                // while "A" at 1101, or "B" at any time, is reported.
                if (!decodeInfo.barcode.equals(code) || time == 0 || System.currentTimeMillis() - time > 100) {
                    mScannerListener.scanSuccess(decodeInfo.barcode);
                    time = System.currentTimeMillis();
                    code = decodeInfo.barcode;
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // This cleanup runs when the garbage collector finalizes the object.
        if (scanner != null) {
            scanner.close();
            scanner.setDecodeInfoCallBack(null);
            scanner = null;
        }
        mScanKeyService.unregisterCallback(mCallback);
        super.finalize();
    }

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        mScanKeyService.registerCallback(mCallback, "248,249,250");
        scanner.open();
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);
        scanner.close();
        mScanKeyService.unregisterCallback(mCallback);
    }

    @Override
    public boolean scan(Context context) {
        return true;
    }
}
