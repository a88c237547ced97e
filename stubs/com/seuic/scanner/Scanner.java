// Stand-in for the Seuic scanner SDK's Scanner (not served): once opened, a scan reads the
// barcode in front of it and hands it to the decode callback with its code type.
package com.seuic.scanner;

import java.util.HashMap;
import java.util.Map;

import pda.host.ScanTarget;

public class Scanner {
    private final Map<Integer, Integer> params = new HashMap<>();
    private DecodeInfoCallBack callBack;
    private boolean open;

    public boolean open() {
        open = true;
        return true;
    }

    public void close() {
        open = false;
    }

    public boolean setParams(int id, int value) {
        params.put(id, value);
        return true;
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
        this.callBack = callBack;
    }

    public void setVideoCallBack(Object callBack) {
    }

    public void enable() {
        open = true;
    }

    public void startScan() {
        String barcode = ScanTarget.barcode;
        if (open && callBack != null && barcode != null) {
            DecodeInfo info = new DecodeInfo();
            info.barcode = barcode;
            info.codetype = ScanTarget.codeType;
            callBack.onDecodeComplete(info);
        }
    }

    public void stopScan() {
    }
}
