/*
 * compress() gives a Deflater all the input at once, then drains its output in chunks until it
 * reports finished.
 */
package unnamed;

import java.util.zip.Deflater;

/**
 * Compresses the order frame with zlib.
 */
public final class ByteCompressor
{
    public static byte[] compress(byte[] data)
    {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The buffer size only limits each deflate call; the loop collects output of any length.
        byte[] buffer = new byte[data.length + 64];
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        while (!deflater.finished())
        {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
