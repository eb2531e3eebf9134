/*
 * Callback that BluetoothHelper runs when a connection attempt fails.
 */
package com.norretro.bluetoothunityapi;

public interface OnBluetoothConnectionFailed {
    void OnConnectionFailed();
}
