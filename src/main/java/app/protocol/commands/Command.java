/*
 * Subclasses pass a code and may override prepareRequest to fill data. Senders call prepareRequest
 * and then buildPacket, and hand any reply frame to parseResponse, which reports success to
 * QueryManager under this code. buildPacket never calls prepareRequest itself, so skipping that
 * call sends whatever data was there before, empty at first.
 */
package app.protocol.commands;

import com.alrorio.author.igla.core.QueryManager;

/**
 * One command of the unit's protocol. A request packet is 0x06, then 2 plus the number of data
 * bytes, then the command code, then the data; in a reply the code is at index 2 too.
 */
public abstract class Command {
    private final byte commandCode;

    /**
     * The request's data bytes, filled by prepareRequest.
     */
    protected byte[] data = new byte[0];

    protected Command(int commandCode) {
        // Codes above 0x7F become negative bytes, and getCommandCode returns that byte.
        this.commandCode = (byte) commandCode;
    }

    public byte getCommandCode() {
        return commandCode;
    }

    /**
     * Fills the data of the request; a command without data leaves it empty.
     */
    public void prepareRequest() {
    }

    /**
     * Builds the packet from the prepared data, so repeated calls give the same bytes.
     */
    public byte[] buildPacket() {
        // Three header bytes plus the data; for example, data {0} with code 0x22 gives 06 03 22
        // 00.
        byte[] packet = new byte[3 + data.length];

        packet[0] = 0x06;
        // The length counts the code byte and this length byte along with the data, and it fits
        // one unsigned byte only up to 253 data bytes.
        packet[1] = (byte) (2 + data.length);
        packet[2] = commandCode;
        System.arraycopy(data, 0, packet, 3, data.length);

        return packet;
    }

    /**
     * Records that the unit answered this command.
     */
    public void parseResponse(byte[] frame) {
        // Does not read the frame; any reply marks success.
        QueryManager.getInstance().setStatus(commandCode, QueryManager.CommandStatus.Cmd_Success);
    }
}
