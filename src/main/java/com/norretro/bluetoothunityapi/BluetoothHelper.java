package com.norretro.bluetoothunityapi;

public abstract class BluetoothHelper {
    private OnBluetoothConnectionFailed onConnectionFailed;

    public static String byteArrayToHex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++)
            hex.append(i == 0 ? "" : " ").append(String.format("%02X", bytes[i]));
        return hex.toString();
    }

    public void setOnConnectionFailed(OnBluetoothConnectionFailed listener) {
        onConnectionFailed = listener;
    }

    public void invokeOnConnectionFailed() {
        if (onConnectionFailed != null)
            onConnectionFailed.OnConnectionFailed();
    }
}
