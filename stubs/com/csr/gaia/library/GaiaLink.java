// Stands in for com.csr.gaia.library.GaiaLink (CSR GAIA library): a Bluetooth RFCOMM (SPP) link to the
// device. A reader thread hands each block of received bytes to the receive handler as a DATA message;
// connection changes arrive as CONNECTED, DISCONNECTED and ERROR messages; sendData writes bytes.
package com.csr.gaia.library;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class GaiaLink {
    private static final String TAG = "GaiaLink";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static GaiaLink instance;

    /** What the receive handler gets, as Message.what = ordinal. */
    public enum Message {
        CONNECTED, DISCONNECTED, ERROR, STREAM, PACKET, DATA;

        public static Message valueOf(int what) {
            return what >= 0 && what < values().length ? values()[what] : null;
        }
    }

    private Handler receiveHandler;
    private BluetoothSocket socket;
    private OutputStream output;

    public static synchronized GaiaLink getInstance() {
        if (instance == null) {
            instance = new GaiaLink();
        }
        return instance;
    }

    public void setReceiveHandler(Handler handler) {
        receiveHandler = handler;
    }

    /** Opens the link on a worker thread; does nothing while a link is open or opening. */
    public synchronized void connect(final BluetoothDevice device) {
        if (socket != null) {
            return;
        }
        final BluetoothSocket opening;
        try {
            opening = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect", e);
            send(Message.ERROR, null);
            return;
        }
        socket = opening;
        new Thread("GaiaLink") {
            @Override
            public void run() {
                InputStream input;
                try {
                    opening.connect();
                    input = opening.getInputStream();
                    synchronized (GaiaLink.this) {
                        if (socket != opening) {
                            return;
                        }
                        output = opening.getOutputStream();
                    }
                } catch (IOException | SecurityException e) {
                    Log.e(TAG, "connect", e);
                    if (close(opening)) {
                        send(Message.ERROR, null);
                    }
                    return;
                }
                send(Message.CONNECTED, null);
                byte[] buffer = new byte[1024];
                try {
                    int n;
                    while ((n = input.read(buffer)) >= 0 && isCurrent(opening)) {
                        if (n > 0) {
                            send(Message.DATA, Arrays.copyOf(buffer, n));
                        }
                    }
                } catch (IOException e) {
                    Log.i(TAG, "link closed: " + e.getMessage());
                }
                if (close(opening)) {
                    send(Message.DISCONNECTED, null);
                }
            }
        }.start();
    }

    public void disconnect() {
        BluetoothSocket open;
        synchronized (this) {
            open = socket;
        }
        if (open != null && close(open)) {
            send(Message.DISCONNECTED, null);
        }
    }

    /** Writes the bytes to the device; returns false when no link is open. */
    public boolean sendData(byte[] data) {
        OutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "sendData", e);
            disconnect();
            return false;
        }
    }

    private synchronized boolean isCurrent(BluetoothSocket link) {
        return socket == link;
    }

    /** Closes the link; true if it was the open one, so that its end is reported once. */
    private boolean close(BluetoothSocket closing) {
        boolean current;
        synchronized (this) {
            current = socket == closing;
            if (current) {
                socket = null;
                output = null;
            }
        }
        try {
            closing.close();
        } catch (IOException ignored) {
        }
        return current;
    }

    private void send(Message type, Object obj) {
        Handler handler = receiveHandler;
        if (handler != null) {
            handler.obtainMessage(type.ordinal(), obj).sendToTarget();
        }
    }
}
