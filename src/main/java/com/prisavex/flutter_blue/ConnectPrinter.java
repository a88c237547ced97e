/*
 * Opens an RFCOMM socket to a task's printer in the constructor and then writes raw bytes to it.
 * init tries up to three kinds of socket in turn, each only while no socket is connected. It then
 * sends an initial two-byte sequence, waits 2 s and publishes the result in connectStatus: 0 while
 * connecting, 1 connected, -1 failed. Callers check connectStatus before calling write and close
 * the link with cancel.
 */
package com.prisavex.flutter_blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.UUID;

class ConnectPrinter {
    int connectStatus = 0;
    private PrintTask printTask;
    BluetoothSocket socket;
    BluetoothDevice device;
    private OutputStream mOutputStream;
    private OutputStreamWriter mWriter;
    private BluetoothAdapter mAdapter;

    /**
     * Blocks until the connection attempts have finished, including the 2 s wait on success.
     */
    ConnectPrinter(PrintTask printTask) {
        this.printTask = printTask;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        device = mAdapter.getRemoteDevice(this.printTask.mac);
        init();
    }

    /**
     * Each initSocket method closes any unconnected socket before trying. Connect errors are only
     * logged, which leaves an unconnected socket for the next method to replace.
     */
    private void initSocket1(UUID uuid) {
        if(this.socket==null || !this.socket.isConnected()) {
            closeSocket();
            try{
                this.socket = device.createRfcommSocketToServiceRecord(uuid);
                this.socket.connect();
            }catch (IOException e) {
                System.out.println("------------------ ConnectPrinter 1111 error");
            }
        }
    }

    private void initSocket2(UUID uuid) {
        if(this.socket==null || !this.socket.isConnected()) {
            closeSocket();
            try{
                this.socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                this.socket.connect();
            }catch (IOException e) {
                System.out.println("------------------ ConnectPrinter 2222 error");
            }

        }
    }

    private void initSocket3() {
        if(this.socket==null || !this.socket.isConnected()) {
            closeSocket();
            try{
                Method method = device.getClass().getMethod("createRfcommSocket", int.class);
                this.socket = (BluetoothSocket) method.invoke(device, 1);
                if(this.socket!=null) {
                    this.socket.connect();
                }
            }catch (Exception e) {
                System.out.println("------------------ ConnectPrinter 3333 error");
            }
        }
    }

    private void init() {
        mAdapter.cancelDiscovery();
        connectStatus = 0;
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //uuid
        // Task names starting with BMAU32- (in any case) skip the secure socket; every name ends
        // with the reflective attempt, which does nothing once a socket is connected.
        if(printTask.name!=null && printTask.name.toUpperCase().startsWith("BMAU32-")) {
            this.initSocket2(uuid);
        }else {
            this.initSocket1(uuid);
            this.initSocket2(uuid);
        }
        this.initSocket3();
        // Any failure during setup closes the socket and sets -1, so callers see the failure and
        // no socket is held.
        if (socket != null && socket.isConnected()) {
            try{
                setValue();
                initPrinter();
                Thread.sleep(2*1000); //等待打印初始化
                connectStatus = 1;
            }catch (Exception e) {
                closeSocket();
                connectStatus = -1;
            }
        }else {
            closeSocket();
            connectStatus = -1;
        }
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            Log.d("", e.toString());
        }
    }

    /**
     * The writer encodes with printTask.textCode and wraps the same stream that write uses for raw
     * bytes.
     */
    private void setValue() throws IOException {
        mOutputStream = socket.getOutputStream();
        mWriter = new OutputStreamWriter(mOutputStream, printTask.textCode);
    }

    /**
     * Sends the bytes 27 and 64 right after connecting, before any print data.
     */
    private void initPrinter() throws IOException {
        mWriter.write(27);
        mWriter.write(64);
        mWriter.flush();
    }

    /**
     * Writes the raw bytes and flushes after each call; mOutputStream is set only once setup has
     * reached setValue.
     */
    void write(byte[] data) throws IOException {
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    /**
     * Closes the socket and sets it to null, the same as closeSocket; BluePrint3 discards the
     * instance afterwards.
     */
    void cancel() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            Log.d("", e.toString());
        }
    }
}
