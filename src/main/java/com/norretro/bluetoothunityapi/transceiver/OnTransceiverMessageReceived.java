/*
 * Callback that receives each incoming message as a byte array.
 */
package com.norretro.bluetoothunityapi.transceiver;

public interface OnTransceiverMessageReceived {
    void OnMessageReceived(byte[] message);
}
