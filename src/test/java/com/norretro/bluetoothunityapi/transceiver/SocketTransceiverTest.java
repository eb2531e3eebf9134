/*
 * Robolectric tests that drive a SocketTransceiver over a socket the helper connects to a
 * simulated device; the shadow socket plays the remote end, received messages queue up as strings,
 * and failure callbacks are counted.
 */
package com.norretro.bluetoothunityapi.transceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import com.norretro.bluetoothunityapi.ClassicBluetoothHelper;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class SocketTransceiverTest {
    final ClassicBluetoothHelper helper = new ClassicBluetoothHelper();
    final SocketTransceiver transceiver = new SocketTransceiver(helper);
    final AtomicInteger failures = new AtomicInteger();
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    BluetoothSocket socket;
    ShadowBluetoothSocket device;

    @Before
    public void connect() throws Exception {
        helper.setOnConnectionFailed(failures::incrementAndGet);
        assertTrue(helper.connect("00:11:22:33:44:55"));
        // A second socket for the same address, whose shadow serves as the remote end: bytes
        // written to its feeder reach the transceiver, and its sink collects what the transceiver
        // writes.
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(null);
        device = shadowOf(socket);
        transceiver.setOnMessageReceived(message -> received.add(new String(message)));
        transceiver.listen();
    }

    @Test
    public void sendsAndReceives() throws Exception {
        device.getInputStreamFeeder().write("Hi".getBytes());
        assertEquals("Hi", received.take());
        transceiver.write((byte) 'a');
        transceiver.write("bc".getBytes());
        assertEquals("abc", new String(device.getOutputStreamSink().readNBytes(3)));
    }

    @Test
    public void stopsUnlessCancelled() throws Exception {
        // Expects listen after stop(true) to keep the same reader, and a byte fed after stop(true)
        // then stop(false) to still arrive; only the last stop(true) lets the thread end.
        Thread reader = transceiver.getThread();
        transceiver.stop(true);
        transceiver.listen();
        assertSame(reader, transceiver.getThread());
        Thread.sleep(50);
        transceiver.stop(true);
        transceiver.stop(false);
        device.getInputStreamFeeder().write('a');
        received.take();
        transceiver.stop(true);
        reader.join();
        assertEquals(0, failures.get());
    }

    @Test
    public void reportsALostConnectionOnce() throws Exception {
        // Closing the sink makes the write fail, which must end the reader; the refused reconnect
        // adds a second failure, so a count of 2 means the loss was reported once.
        device.getOutputStreamSink().close();
        transceiver.write((byte) 1);
        transceiver.getThread().join();
        socket.close();
        assertFalse(helper.connect("00:11:22:33:44:55"));
        assertEquals(2, failures.get());
    }
}
