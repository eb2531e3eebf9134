package com.norretro.bluetoothunityapi.transceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import com.norretro.bluetoothunityapi.ClassicBluetoothHelper;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.rules.Timeout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocketTransceiverTest {
    @Rule public Timeout timeout = Timeout.seconds(30);
    private final ClassicBluetoothHelper helper = new ClassicBluetoothHelper();
    private final SocketTransceiver transceiver = new SocketTransceiver(helper);
    private final AtomicInteger failures = new AtomicInteger();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private BluetoothSocket socket;

    @Before
    public void connect() throws Exception {
        helper.setOnConnectionFailed(failures::incrementAndGet);
        assertTrue(helper.connect("00:11:22:33:44:55"));
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(null);
        transceiver.setOnMessageReceived(message -> received.add(new String(message)));
        transceiver.listen();
    }

    private String deviceSends(String text) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write(text.getBytes());
        return received.take();
    }

    @Test
    public void aFailedConnectIsReported() throws Exception {
        socket.close();
        assertFalse(helper.connect("00:11:22:33:44:55"));
        assertEquals(1, failures.get());
    }

    @Test
    public void receives() throws Exception {
        assertEquals("Hi", deviceSends("Hi"));
        assertEquals("RAW : 48 69", ShadowLog.getLogsForTag("BluetoothAPI").get(1).msg);
    }

    @Test
    public void sends() throws Exception {
        transceiver.write((byte) 'a');
        transceiver.write("bc".getBytes());
        assertEquals("abc", new String(shadowOf(socket).getOutputStreamSink().readNBytes(3)));
    }

    @Test
    public void stopsUnlessCancelled() throws Exception {
        Thread reader = transceiver.getThread();
        transceiver.stop(true);
        transceiver.listen();
        assertSame(reader, transceiver.getThread());
        assertEquals("a", deviceSends("a"));
        transceiver.stop(true);
        reader.join();
        assertEquals(0, failures.get());
    }

    @Test
    public void reportsALostConnectionOnce() throws Exception {
        shadowOf(socket).getOutputStreamSink().close();
        transceiver.write((byte) 1);
        transceiver.getThread().join();
        transceiver.listen();
        deviceSends("a");
        transceiver.getThread().interrupt();
        transceiver.getThread().join();
        assertEquals(2, failures.get());
    }
}
