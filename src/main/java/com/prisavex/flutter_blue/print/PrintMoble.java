package com.prisavex.flutter_blue.print;

public class PrintMoble {
    /** Dots per millimetre of a 203 dpi printer. */
    public static final int COMMAND_DEFAULT_MM_POINT = 8;
}
