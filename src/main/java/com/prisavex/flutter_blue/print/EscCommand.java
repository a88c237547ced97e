/*
 * Collects ESC/POS receipt bytes one at a time in a Vector, which getCommand hands out directly
 * for the caller to send.
 */
package com.prisavex.flutter_blue.print;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * ESC/POS receipt commands, kept as bytes.
 */
public class EscCommand {
    private final Vector<Byte> command = new Vector<>();

    public enum ENABLE {
        OFF, ON
    }

    public void addArrayToCommand(byte[] data) {
        for (byte b : data) {
            command.add(b);
        }
    }

    public void addText(String text) {
        // Text is encoded as GB2312, so Chinese characters take two bytes each.
        addArrayToCommand(text.getBytes(Charset.forName("GB2312")));
    }

    public void addPrintAndLineFeed() {
        command.add((byte) 0x0A);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
