package com.torberio.remotecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.torberio.rocket.RobotServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * MotionPictureLoader reading one frame from a stream served on 127.0.0.1. (AppHost.reset is
 * package-private to com.torberio.rocket; nothing here reads the app's statics.)
 */
@RunWith(RobolectricTestRunner.class)
public class MotionPictureLoaderTest {

    /** A stream holding one frame: the header, then the JPEG. */
    public static byte[] frame(String header, ByteArrayOutputStream jpeg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.getBytes("ISO-8859-1"));
        jpeg.writeTo(out);
        return out.toByteArray();
    }

    /** An 8 by 6 JPEG. */
    public static ByteArrayOutputStream jpeg() {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        assertTrue(picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg));
        return jpeg;
    }

    @Test
    public void downloadBitmapDecodesTheJpegAfterTheHeaderOnlyWhenTheFrameEndMarkerIsThere() throws Exception {
        RobotServer server = new RobotServer();
        ByteArrayOutputStream jpeg = jpeg();
        String url = "http://" + server.address() + "/stream";
        MotionPictureLoader loader = new MotionPictureLoader(new ImageView(RuntimeEnvironment.getApplication()), url);

        // The JPEG starts 3 bytes after the first LF CR (the header's closing CR LF CR LF) and ends
        // 4 - m bytes before the stream's end, m being where the frame end marker \n\016 starts:
        // with the marker at 4 the JPEG runs to the end.
        server.body = frame("--fr\n\016Content-Type: image/jpeg\r\n\r\n", jpeg);
        Bitmap bitmap = loader.downloadBitmap(url);
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());

        server.body = frame("--fr\r\nContent-Type: image/jpeg\r\n\r\n", jpeg);
        assertNull(loader.downloadBitmap(url));
        server.close();
    }

    @Test
    public void aShortLastReadIsSearchedForTheMarkerInItsOwnBytesOnly() throws Exception {
        // A full 8192-byte block with a \016 at 5 and no marker, then 5 bytes ending in \n: only
        // with the first block's bytes behind them would they hold a marker.
        byte[] stream = new byte[8192 + 5];
        byte[] first = frame("--fr-\016\n\r\n", jpeg());
        System.arraycopy(first, 0, stream, 0, first.length);
        stream[stream.length - 1] = '\n';
        File file = File.createTempFile("stream", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), stream);
        String url = file.toURI().toString();
        assertNull(new MotionPictureLoader(new ImageView(RuntimeEnvironment.getApplication()), url).downloadBitmap(url));
    }
}
