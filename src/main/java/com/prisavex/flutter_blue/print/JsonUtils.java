package com.prisavex.flutter_blue.print;

public class JsonUtils {
    /** True while a BMAU32- (HPrinter) label is being built. */
    public static boolean isHPrint = false;
}
