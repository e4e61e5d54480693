/*
 * Keeps at most one Bluetooth printer link. connect checks its preconditions on the caller's
 * thread, then a worker thread opens the socket and stream. disconnect either cancels that attempt
 * or closes the open link. The volatile fields are shared by both threads, a non-null mOS counts
 * as connected, and tutup resets both.
 */
package org.lanvobex.waiterkasirpintar.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth printer connection over an RFCOMM socket (serial port profile). connect runs on a
 * background thread; every listener call arrives on the main thread.
 */
public class P25Connector {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface P25ConnectionListener {
        void onStartConnecting();
        void onConnectionSuccess(BluetoothSocket socket);
        void onConnectionFailed(String error);
        void onConnectionCancelled();
        void onDisconnected();
    }

    private final P25ConnectionListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOS;
    /**
     * True from the start of connect until the worker finishes either way; it blocks a second
     * connect and makes disconnect cancel instead of close.
     */
    private volatile boolean mConnecting;
    private volatile boolean mCancelled;

    public P25Connector(P25ConnectionListener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        return mOS != null;
    }

    public OutputStream getOS() {
        return mOS;
    }

    /**
     * Throws before any thread starts if device is null, an attempt is running or a link is open;
     * otherwise it returns at once and the listener gets the outcome.
     */
    public void connect(final BluetoothDevice device) throws P25ConnectionException {
        if (device == null) {
            throw new P25ConnectionException("Device not set");
        }
        if (mConnecting) {
            throw new P25ConnectionException("Connection in progress");
        }
        if (isConnected()) {
            throw new P25ConnectionException("Already connected");
        }
        mConnecting = true;
        mCancelled = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStartConnecting();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Discovery slows an RFCOMM connection down, so it is stopped first.
                    try {
                        // getDefaultAdapter gives null where there is no Bluetooth; catching
                        // everything lets the attempt go on regardless.
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    } catch (Exception ignored) {
                    }
                    mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or fails; closing the socket from disconnect
                    // makes it throw into the catch branch.
                    mSocket.connect();
                    // A cancel that lands just as connect returns still takes the failure path, so
                    // the socket is closed and no success is reported.
                    if (mCancelled) {
                        throw new IOException("cancelled");
                    }
                    mOS = mSocket.getOutputStream();
                    mConnecting = false;
                    // The posted Runnable runs later, when tutup may already have nulled mSocket,
                    // so it gets this copy.
                    final BluetoothSocket socket = mSocket;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onConnectionSuccess(socket);
                        }
                    });
                } catch (final Exception e) {
                    tutup();
                    mConnecting = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mCancelled is read when this runs, so a disconnect during the
                            // attempt reports a cancel, not the exception text.
                            if (mCancelled) {
                                mListener.onConnectionCancelled();
                            } else {
                                mListener.onConnectionFailed("Gagal terhubung ke printer: " + e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * While connecting, cancels the attempt (onConnectionCancelled follows). When connected, closes
     * the socket and reports onDisconnected. Otherwise does nothing.
     */
    public void disconnect() {
        if (mConnecting) {
            mCancelled = true;
            // Closing aborts the blocked connect; the listener hears of it from the worker's catch
            // branch.
            tutup();
        } else if (isConnected()) {
            tutup();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDisconnected();
                }
            });
        }
    }

    /**
     * Closes stream then socket and ignores close errors, but always nulls both, so isConnected is
     * false afterwards.
     */
    private void tutup() {
        try {
            if (mOS != null) {
                mOS.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignored) {
        }
        mOS = null;
        mSocket = null;
    }
}
