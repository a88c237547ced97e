// Host stand-in: what is held in front of the phone's barcode scanner, for the scanner SDK
// stand-ins in stubs/ (the run's "barcode" line and the tests set it). null: nothing to read.
package pda.host;

public final class ScanTarget {
    public static volatile String barcode;
    public static volatile String codeType = "QR";
}
