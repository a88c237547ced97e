// Stand-in for the Seuic scanner SDK's ScannerKey (not served): close releases the scan key's
// channel to the scanner, which the stand-in does not keep.
package com.seuic.scanner;

public class ScannerKey {
    public static int close() {
        return 0;
    }
}
