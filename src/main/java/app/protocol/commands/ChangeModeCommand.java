/*
 * prepareRequest fills the one data byte; mode 0 gives the packet 06 03 22 00.
 */
package app.protocol.commands;

/**
 * Switches the unit to a mode, sent as the request's one data byte.
 */
public class ChangeModeCommand extends Command {
    private int mode;

    public ChangeModeCommand() {
        super(0x22);
    }

    public ChangeModeCommand(int mode) {
        this();
        this.mode = mode;
    }

    @Override
    public void prepareRequest() {
        // Keeps only the low eight bits, so mode 256 sends 0 and 255 sends the byte -1.
        data = new byte[]{(byte) mode};
    }
}
