// Stand-in for the Seuic scanner SDK's ScannerFactory (not served).
package com.seuic.scanner;

import android.content.Context;

public class ScannerFactory {
    public static Scanner getScanner(Context context) {
        return new Scanner();
    }
}
