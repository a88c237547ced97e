package com.landeza.pda_plugin_4_flutter.sources.autoid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seuic.scanner.Scanner;

/**
 * Keeps the AUTOID scanner's process alive while it scans; the scanner handle is shared with
 * AUTOIDScanner.
 */
public class AutoidService extends Service {
    static Scanner scanner;
    static boolean mScanRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
