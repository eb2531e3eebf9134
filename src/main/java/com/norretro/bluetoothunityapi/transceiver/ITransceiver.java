/*
 * Contract for a byte transceiver that listens for incoming messages, writes single bytes or
 * arrays, and stops.
 */
package com.norretro.bluetoothunityapi.transceiver;

public interface ITransceiver {
    void listen();

    void setOnMessageReceived(OnTransceiverMessageReceived listener);

    void write(byte value);

    void write(byte[] message);

    void stop(boolean force);
}
