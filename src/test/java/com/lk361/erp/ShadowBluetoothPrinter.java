package com.lk361.erp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's Bluetooth printers: every socket to a device is its own, what it is sent is kept per
 * address, and only printers added with add() take a connection. Set in robolectric.properties.
 */
@Implements(BluetoothDevice.class)
public class ShadowBluetoothPrinter extends ShadowBluetoothDevice {
    public static final Map<String, ByteArrayOutputStream> received = new ConcurrentHashMap<>();
    private static final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothDevice device;

    @Resetter
    public static void reset() {
        ShadowBluetoothDevice.reset();
        received.clear();
        sockets.clear();
    }

    /** A printer the phone can reach. */
    public static void add(String address, String name) {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(printer)).setName(name);
        received.put(address, new ByteArrayOutputStream());
    }

    /** What the printer at address has received so far. */
    public static String received(String address) {
        return new String(received.get(address).toByteArray(), Charset.forName("GB2312"));
    }

    /** The printer at address sends text on its newest connection. */
    public static void says(String address, String text) throws IOException {
        java.io.PipedOutputStream feeder = ((ShadowBluetoothSocket) Shadow.extract(sockets.get(address))).getInputStreamFeeder();
        feeder.write(text.getBytes());
        feeder.flush();
    }

    /** Whether the phone's newest connection to the printer at address is still open. */
    public static boolean connected(String address) {
        return sockets.get(address).isConnected();
    }

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return socket();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return socket();
    }

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return socket();
    }

    private BluetoothSocket socket() throws IOException {
        final String address = device.getAddress();
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", device);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        final ByteArrayOutputStream sink = received.get(address);
        if (sink == null) {
            // A closed socket fails to connect with this exception.
            shadow.setConnectException(new IOException("read failed, socket might closed or timeout"));
            socket.close();
            return socket;
        }
        sockets.put(address, socket);
        final InputStream in = shadow.getOutputStreamSink();
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (true) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        return;
                    }
                    synchronized (sink) {
                        sink.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A writing thread ended; the next one writes on.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        });
        drain.setDaemon(true);
        drain.start();
        return socket;
    }
}
