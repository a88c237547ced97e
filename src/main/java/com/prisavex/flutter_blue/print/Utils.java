/*
 * Copies a boxed Byte vector, such as LabelCommand's list, into a primitive byte array, keeping
 * order.
 */
package com.prisavex.flutter_blue.print;

import java.util.Vector;

public class Utils {

    public static byte[] convertVectorByteTobytes(Vector<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return bytes;
    }
}
