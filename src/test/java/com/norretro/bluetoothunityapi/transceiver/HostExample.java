/*
 * Manual run that sends the "send" system property to the simulated device, feeds back "reply" and
 * prints each step.
 */
package com.norretro.bluetoothunityapi.transceiver;

import org.junit.Test;

// The start, standing in for the game and the device; its @Before connects.
public class HostExample extends SocketTransceiverTest {
    @Test
    public void run() throws Exception {
        // Both properties must be set, since getProperty returns null for a missing one.
        byte[] send = System.getProperty("send").getBytes();
        transceiver.write(send);
        System.out.println("device got: " + new String(device.getOutputStreamSink().readNBytes(send.length)));
        device.getInputStreamFeeder().write(System.getProperty("reply").getBytes());
        System.out.println("received: " + received.take());
        transceiver.stop(true);
        // Waits for the reader thread to end after the forced stop.
        transceiver.getThread().join();
        System.out.println("stopped");
    }
}
