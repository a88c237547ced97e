// Stand-in for a serial port to a scan engine (the serial port library and the device are not
// served): the engine answers the trigger command SYN 'T' CR with the barcode in front of it and
// CR LF.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import pda.host.ScanTarget;

public class SerialPort {
    private final PipedOutputStream engineOut = new PipedOutputStream();
    private final PipedInputStream input = new PipedInputStream(engineOut);
    private final OutputStream output;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        output = new OutputStream() {
            private int last1 = -1;
            private int last2 = -1;

            @Override
            public void write(int b) throws IOException {
                if (last2 == 0x16 && last1 == 'T' && b == '\r' && ScanTarget.barcode != null) {
                    engineOut.write((ScanTarget.barcode + "\r\n").getBytes());
                    engineOut.flush();
                }
                last2 = last1;
                last1 = b;
            }
        };
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            engineOut.close();
        } catch (IOException ignored) {
        }
    }
}
