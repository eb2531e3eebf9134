/*
 * Base for Bluetooth helpers that holds one optional connection-failure listener, which subclasses
 * fire when a connection attempt fails.
 */
package com.norretro.bluetoothunityapi;

public abstract class BluetoothHelper {
    private OnBluetoothConnectionFailed onConnectionFailed;

    /**
     * Writes the first length bytes as space-separated uppercase pairs: {0x0A, -1} with length 2
     * gives "0A FF", and length 0 gives "".
     */
    public static String byteArrayToHex(byte[] bytes, int length) {
        String hex = "";
        for (int i = 0; i < length; i++)
            hex += String.format(i == 0 ? "%02X" : " %02X", bytes[i]);
        return hex;
    }

    public void setOnConnectionFailed(OnBluetoothConnectionFailed listener) {
        onConnectionFailed = listener;
    }

    public void invokeOnConnectionFailed() {
        if (onConnectionFailed != null)
            onConnectionFailed.OnConnectionFailed();
    }
}
