/*
 * Collects appended strings and returns them from getData, which also empties the buffer for the
 * next round.
 */
package com.prisavex.flutter_blue;

class PrintData {
    private StringBuilder builder = new StringBuilder();
    void add(String str) {
        this.builder.append(str);
    }

    String getData() {
        String data = builder.toString();
        builder = new StringBuilder();
        return data;
    }
}
