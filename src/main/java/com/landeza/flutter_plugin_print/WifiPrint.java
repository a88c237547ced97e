/*
 * Fetches a document over HTTP and streams its bytes to a network printer socket, reporting
 * success to a Flutter MethodChannel result. The constructor starts ConnectThread at once: run
 * connects the socket, setValue takes its output stream, getValue performs the GET, and write
 * copies the body and then closes the connection. Every outcome goes through setResult, which
 * posts a Boolean to handler, and only the first message handler receives reaches result.
 */
package com.landeza.flutter_plugin_print;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class WifiPrint {

    MethodChannel.Result result;
    String path;
    ConnectThread connectThread;

    /**
     * handler is a field initializer, so it exists before start() runs here. The no-argument
     * Handler binds to the constructing thread's Looper, so replies are delivered on that thread.
     */
    public WifiPrint(String host, String path, MethodChannel.Result result) {
        this.result = result;
        this.path = path;
        connectThread = new ConnectThread(host);
        connectThread.start();
    }

    public class ConnectThread extends Thread {

        private Socket wifiSocket;
        String host;
        OutputStream mOutputStream;

        /**
         * host is the printer's address from the outer constructor and is used only as the socket
         * address.
         */
        ConnectThread(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            super.run();
            try {
                wifiSocket = new Socket();
                // 9100 is the printer's raw printing port
                SocketAddress socketAddress = new InetSocketAddress(host, 9100);
                wifiSocket.connect(socketAddress);
                wifiSocket.setKeepAlive(true);
                // 600000 ms is ten minutes, which bounds any blocking read on the socket.
                wifiSocket.setSoTimeout(600000);
                setValue();
            } catch (IOException e) {
                setResult(false);
            }
        }

        private void setValue() throws IOException {
            mOutputStream = wifiSocket.getOutputStream();
            getValue();
        }

        private void getValue() {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(path).openConnection();
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setConnectTimeout(60000);
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestMethod("GET");

                int code = httpURLConnection.getResponseCode();

                // Only status 200 streams the body; any other status, such as 404, reports false.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    write(inputStream);
                    setResult(true);
                } else {
                    cancel();
                    setResult(false);
                }
            } catch (Exception e) {
                cancel();
                setResult(false);
            }
        }

        public void write(InputStream inputStream) throws IOException {
            try {
                if (inputStream != null) {
                    byte[] bytes = new byte[1024];
                    int i = -1;
                    // read returns the byte count, so a final partial chunk of, say, 300 bytes
                    // writes exactly 300 bytes.
                    while ((i = inputStream.read(bytes)) != -1) {
                        mOutputStream.write(bytes, 0, i);
                    }
                }
                cancel();
            } catch (IOException e) {
                Log.e("error", e.getMessage());
                throw e;
            }
        }

        public void cancel() {
            try {
                mOutputStream.close();
                wifiSocket.close();
                connectThread = null;
            } catch (IOException e) {
            }
        }
    }

    private void setResult(boolean message) {
        Message msg = new Message();
        msg.obj = message;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Later messages find result null and are dropped.
            if (result != null) {
                result.success(msg.obj);
            }
            result = null;
        }
    };
}
