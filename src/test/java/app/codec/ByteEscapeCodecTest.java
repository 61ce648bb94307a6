/*
 * Checks that ByteEscapeCodec output holds no zero byte and decodes back to its input, and that a
 * body cut off after a lone key is rejected.
 */
package app.codec;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteEscapeCodecTest {
    static final byte A = (byte) -63, B = (byte) -8; // the Scrambler's initial keys

    @Test
    public void roundTripsZerosAndKeys() {
        // Mixes zeros, lone and repeated keys, and key-zero pairs, and ends on a B.
        byte[] data = {0, 1, A, 0, B, 5, B, B, A, 0, 7, B};
        byte[] encoded = ByteEscapeCodec.encode(data);
        for (byte b : encoded) assertNotEquals(0, b);
        assertArrayEquals(data, ByteEscapeCodec.decode(encoded));
    }

    @Test(expected = IllegalStateException.class)
    public void decodeRejectsBodyCutAfterLoneKeyB() {
        ByteEscapeCodec.decode(new byte[] {5, B});
    }
}
