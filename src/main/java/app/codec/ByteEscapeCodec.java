package app.codec;

import java.util.Arrays;

/**
 * Escapes zero bytes in a byte array using two changing marker bytes,
 * and reverses that escaping.
 */
public class ByteEscapeCodec {

	/**
	 * Encodes the whole data block.
	 */
	public static byte[] encode(byte[] src) {
		return encodeRange(src, 0, src.length);
	}

	/**
	 * Encodes the data block from pos up to end.
	 */
	public static byte[] encodeRange(byte[] src, int pos, int end) {
		// Each call gets a fresh Scrambler, so encoder and decoder start from the same key pair.
		return new Encoder().encodeRange(src, pos, end);
	}

	/**
	 * Decodes the whole data block.
	 */
	public static byte[] decode(byte[] src) {
		return decodeRange(src, 0, src.length);
	}

	/**
	 * Decodes the data block from pos up to end.
	 */
	public static byte[] decodeRange(byte[] src, int pos, int end) {
		// The range must be decoded in the same order it was encoded, or the key refreshes fall
		// out of step.
		return new Decoder().decodeRange(src, pos, end);
	}

	/**
	 * Does the actual encoding.
	 */
	private static class Encoder {
		private final Scrambler scr;

		public Encoder() {
			this.scr = new Scrambler();
		}

		private byte[] encodeRange(byte[] src, int pos, int end) {
			// NOTE: this is surely bigger than the encoded payload,
			// but it beats having to perform re-allocation during
			// encoding.
			byte[] encoded = new byte[src.length * 2];
			// Every byte written below is nonzero: keys are never 0, and only nonzero source bytes
			// are copied.
			int encEnd = 0;
			for (int i = pos; i < end;) {
				int bytesWritten = encodeByte(src, i, encoded, encEnd);
				encEnd += bytesWritten;
				i += 1;
			}

			// Trimmed to the bytes actually written. An empty range gives an empty array.
			return Arrays.copyOf(encoded, encEnd);
		}

		private int encodeByte(byte[] src, int i, byte[] encoded, int encEnd) {
			if (src[i] == 0x00) {
				encoded[encEnd] = scr.getKeyA();
				return 1;
			} else if (src[i] == scr.getKeyA()) {
				// A literal keyA is written as the pair keyB, keyA. keyA is then refreshed, at the
				// same point where the decoder refreshes it.
				encoded[encEnd] = scr.getKeyB();
				encoded[encEnd + 1] = scr.getKeyA();
				scr.refreshKeyA();
				return 2;
			} else if (src[i] == scr.getKeyB()) {
				encoded[encEnd] = scr.getKeyB();
				if (i + 1 < src.length &&
						src[i + 1] != 0x00 && src[i + 1] != scr.getKeyA() && src[i + 1] != scr.getKeyB()) {
					encoded[encEnd + 1] = src[i + 1];
				} else {
					encoded[encEnd + 1] = scr.getKeyB();
					scr.refreshKeyB();
				}
				return 2;
			} else {
				encoded[encEnd] = src[i];
				return 1;
			}
		}
	}

	/**
	 * Does the actual decoding.
	 */
	private static class Decoder {
		private final Scrambler scr;

		public Decoder() {
			this.scr = new Scrambler();
		}

		private byte[] decodeRange(byte[] src, int pos, int end) {
			byte[] decoded = new byte[src.length];

			int decEnd = 0;
			for (int i = pos; i < end;) {
				int bytesConsumed = decodeByte(src, i, decoded, decEnd);
				decEnd += 1;
				i += bytesConsumed;
			}

			return Arrays.copyOf(decoded, decEnd);
		}

		private int decodeByte(byte[] src, int i, byte[] decoded, int decEnd) {
			// A lone keyA stands for a 0x00 byte.
			if (src[i] == scr.getKeyA()) {
				decoded[decEnd] = 0x00;
				return 1;
			} else if (src[i] == scr.getKeyB()) {
				if (i + 1 < src.length) {
					if (src[i + 1] == scr.getKeyA()) {
						decoded[decEnd] = scr.getKeyA();
						// The old key is written first and refreshed afterwards, matching the
						// order used by the encoder.
						scr.refreshKeyA();
					} else if (src[i + 1] == scr.getKeyB()) {
						decoded[decEnd] = scr.getKeyB();
						scr.refreshKeyB();
					} else {
						decoded[decEnd] = scr.getKeyB();
						decoded[decEnd + 1] = src[i + 1];
					}
					return 2;
				} else {
					// A keyB as the last byte has no partner, so the input was cut short.
					throw new IllegalStateException();
				}
			} else {
				decoded[decEnd] = src[i];
				return 1;
			}
		}
	}
}
