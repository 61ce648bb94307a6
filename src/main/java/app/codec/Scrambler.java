/*
 * Holds two marker bytes and, on request, replaces one with the next output of a four-byte
 * shift-register generator, skipping zero and the other marker's current value, so a refreshed
 * marker is never zero and never equals its partner.
 */
package app.codec;

/**
 * Simple pseudo-random generator of bytes, using shift-register algorithm.
 */
class Scrambler {
	private byte stateA = 0x15;
	private byte stateB = -27;
	private byte stateC = -75;
	private byte stateD = 51;

	private byte keyA;
	private byte keyB;

	public Scrambler() {
		this((byte) -63, (byte) -8);
	}

	public Scrambler(byte keyA, byte keyB) {
		this.keyA = keyA;
		this.keyB = keyB;
	}

	private byte nextByte(byte exclusion) {
		byte stateDTmp;
		// reject zero and values equal to exclusion parameter
		do {
			byte tmpA = stateA;
			tmpA = (byte) (tmpA ^ (tmpA << 3));
			stateA = stateB;
			stateB = stateC;
			byte oldD = stateD;
			stateC = oldD;
			// The new byte mixes the shifted-out oldest byte with the previous newest one, and it
			// becomes the newest state byte.
			stateDTmp = (byte) ((tmpA & 0xFF) >>> 2 ^ (oldD ^ (oldD & 0xFF) >>> 5 ^ tmpA));
			stateD = stateDTmp;
		} while (stateDTmp == 0x00 || stateDTmp == exclusion);

		return stateDTmp;
	}

	public void refreshKeyA() {
		keyA = nextByte(keyB);
	}

	public void refreshKeyB() {
		keyB = nextByte(keyA);
	}

	public byte getKeyA() {
		return keyA;
	}

	public byte getKeyB() {
		return keyB;
	}
}
