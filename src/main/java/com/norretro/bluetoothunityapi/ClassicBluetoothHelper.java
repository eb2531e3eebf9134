/*
 * Opens an RFCOMM serial-port connection to a device by address and keeps its input and output
 * streams for callers; a failed connect fires the inherited failure listener and returns false.
 */
package com.norretro.bluetoothunityapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ClassicBluetoothHelper extends BluetoothHelper {
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private InputStream inputStream;
    private OutputStream outputStream;

    public boolean connect(String address) {
        try {
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            // Blocks until connected; only an IOException thrown here or while creating the socket
            // becomes the failure callback and false.
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            invokeOnConnectionFailed();
            return false;
        }
    }

    /**
     * Stays null until a connect succeeds.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
