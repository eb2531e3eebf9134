/*
 * Carries bytes over the input and output streams that the classic Bluetooth helper supplies.
 * listen starts a background thread that polls the input stream, copies each chunk it reads into a
 * new array and hands it to the listener, while write sends bytes on the output stream. The
 * volatile stopThread flag is shared by both sides: stop or a failed write sets it, and the read
 * loop then ends. Failures are reported through the helper's connection-failed callback.
 */
package com.norretro.bluetoothunityapi.transceiver;

import android.util.Log;

import com.norretro.bluetoothunityapi.BluetoothHelper;
import com.norretro.bluetoothunityapi.ClassicBluetoothHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SocketTransceiver implements ITransceiver {
    private final ClassicBluetoothHelper helper;
    private Thread thread;
    private volatile boolean stopThread;
    private volatile OnTransceiverMessageReceived listener;
    private InputStream inputStream;
    private volatile boolean listening;

    public SocketTransceiver(ClassicBluetoothHelper helper) {
        this.helper = helper;
        stopThread = false;
        listening = false;
    }

    @Override
    public void listen() {
        // Clearing the flag before the listening check means a call made while already listening
        // cancels a pending stop.
        stopThread = false;

        if (listening)
            return;

        listening = true;
        inputStream = helper.getInputStream();

        thread = new Thread(() -> {
            byte[] buffer = new byte[256];
            int bytes;

            while (!Thread.currentThread().isInterrupted() && !stopThread) {
                try {
                    // Read from the InputStream
                    if (inputStream.available() == 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    bytes = inputStream.read(buffer);

                    if (listener != null) {
                        Log.d("BluetoothAPI", "Received " + bytes);
                        Log.d("BluetoothAPI", "RAW : " + BluetoothHelper.byteArrayToHex(buffer, bytes));

                        // The buffer is reused, so only the first bytes read are copied; a 5-byte
                        // read yields a 5-element array.
                        byte[] message = Arrays.copyOfRange(buffer, 0, bytes);
                        listener.OnMessageReceived(message);
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e("BluetoothAPI", "" + e.getMessage());

                    e.printStackTrace();
                    // Setting stopThread after reporting makes the check after the loop skip a
                    // second report.
                    if (!stopThread) helper.invokeOnConnectionFailed();
                    stopThread = true;
                }
            }
            listening = false;

            // Reached with stopThread false only when the thread was interrupted, which is
            // reported as a lost connection.
            if (!stopThread) helper.invokeOnConnectionFailed();
        });
        thread.start();
    }

    @Override
    public void setOnMessageReceived(OnTransceiverMessageReceived listener) {
        this.listener = listener;
    }

    @Override
    public void write(byte value) {
        try {
            helper.getOutputStream().write(value);
        } catch (Exception e) {
            // Ends the read loop, so it does not report this failure a second time.
            stopThread = true;
            helper.invokeOnConnectionFailed();
            e.printStackTrace();
        }
    }

    public Thread getThread() {
        return thread;
    }

    @Override
    public void write(byte[] message) {
        try {
            Log.d("BluetoothAPI", "Sending message");
            helper.getOutputStream().write(message);
            Log.d("BluetoothAPI", "Message sent");
        } catch (Exception e) {
            Log.e("BluetoothAPI", "" + e.getMessage());
            stopThread = true;
            helper.invokeOnConnectionFailed();
            e.printStackTrace();
        }
    }

    @Override
    public void stop(boolean force) {
        // Only requests a stop, and the loop sees it at its next check; passing false clears any
        // pending request.
        stopThread = force;
    }
}
