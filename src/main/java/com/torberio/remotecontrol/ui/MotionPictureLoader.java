/*
 * Fetches one frame from a streaming URL in the background and shows it in an ImageView.
 * downloadBitmap buffers the stream until a FRAME_END marker turns up in a read chunk. It then
 * finds CRLF_BYTES in the buffer to work out where the image bytes start and decodes that range
 * with BitmapFactory. AsyncTask runs doInBackground off the UI thread and onPostExecute on it,
 * where the bitmap is set.
 */
package com.torberio.remotecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class MotionPictureLoader extends AsyncTask {

    private ImageView imageView;
    private String url; // url to movie
    /**
     * The lock belongs to each instance, so it only serializes downloadBitmap calls on the same
     * loader.
     */
    private final Object lock = new LockObject();

    public MotionPictureLoader(ImageView imageView, String url) {
        this.imageView = imageView;
        setUrl(url);
    }

    private void setUrl(String url) {
        this.url = url;
    }



    static final byte[] CRLF_BYTES = {10, 13};
    static final byte[] FRAME_END = "\n\016".getBytes();

    /**
     * Returns the marker's offset within the chunk where it was found, or -1 if the stream ends
     * first. That chunk is written to out in full, and the loop reads once more before returning
     * without writing that extra chunk. Each chunk is searched separately.
     */
    private static int copyUntilMarker(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int index = -1;

        while(true) {
            int length = in.read(buf);
            if(length == -1 || index >= 0) {
                return index;
            }

            out.write(buf, 0, length);

            index = indexOfSequence(Arrays.copyOf(buf, length), MotionPictureLoader.FRAME_END);
        }
    }

    private static int indexOfSequence(byte[] data, byte[] pattern) {
        // Boxes the pattern so that Arrays.equals can compare it with the Byte[] window taken from
        // the deque.
        final Byte[] objectData = new Byte[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            objectData[i] = pattern[i];
        }

        return indexOfSequence(data, objectData);
    }

    /**
     * Slides a window of pattern.length bytes over data and returns the start of the first match,
     * or -1. For example, with data {5,10,13,7} and pattern {10,13}, the window {5,10} misses at
     * i=2 and shifts to {10,13}, which matches at i=3 and returns 3-2=1.
     */
    private static int indexOfSequence(byte[] data, Byte[] pattern) {
        Deque<Byte> deque = new ArrayDeque<>(data.length);

        for (int i = 0; i < data.length; i++) {

            if (deque.size() == pattern.length) {
                Byte[] arr = deque.toArray(new Byte[0]);
                if (Arrays.equals(arr, pattern))
                    return i - pattern.length;
                deque.pop();
                deque.addLast(data[i]);

            } else
                deque.addLast(data[i]);
        }
        // The final window, ending with the last byte.
        if (deque.size() == pattern.length && Arrays.equals(deque.toArray(new Byte[0]), pattern))
            return data.length - pattern.length;
        return -1;

    }

    protected Bitmap downloadBitmap(String... params) {
        synchronized(lock) {
            Bitmap bm = null;
            BufferedInputStream in = null;
            BufferedOutputStream out = null;

            try {
                in = new BufferedInputStream(new URL(params[0]).openStream(), 8*1024);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                out = new BufferedOutputStream(b, 8*1024);

                int headerLength = MotionPictureLoader.copyUntilMarker(in, out);
                out.flush();

                // No marker, or a marker at offset 0 of its chunk, yields no bitmap.
                if(headerLength > 0) {
                    byte[] image = b.toByteArray();
                    int imageLength = image.length;

                    int markerIndex = indexOfSequence(image, MotionPictureLoader.CRLF_BYTES);
                    int jpegStart = markerIndex + 3;

                    // For example, a 100-byte buffer with CRLF_BYTES at 20 and a headerLength of
                    // 30 decodes from offset 23 for 100-20-30+1=51 bytes.
                    int jpegLength = imageLength - markerIndex - headerLength + 1;

                    // BitmapFactory returns null when the bytes cannot be decoded, and that null
                    // is passed on to showBitmap.
                    bm = BitmapFactory.decodeByteArray(image, jpegStart, jpegLength, null);
                }
            }
            catch(Exception ex) {
                // Any failure is logged, and the method then returns a null bitmap.
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            } finally {
                // closeQuietly skips streams that were never opened and logs close errors instead
                // of throwing them, so they cannot replace the result.
                MotionPictureLoader.closeQuietly(in);
                MotionPictureLoader.closeQuietly(out);
            }
            return bm;
        }
    }

    private static void closeQuietly(Closeable in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ex) {
            Log.e("ExampleMotionPicture", "Could not close stream", ex);
        }
    }

    // This is where you can display the downloaded bitmap on-screen.
    protected void showBitmap(final Bitmap bitmap) {
        synchronized(imageView){
            imageView.setImageBitmap(bitmap);
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because execute is given a String[]; an Object[] holding strings would
        // throw ClassCastException here.
        return downloadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }
}
