/*
 * Carries no data, packet 06 02 57; FlowsTest counts exactly one after a removal.
 */
package app.protocol.commands;

/**
 * The command after which QueryManager stops the service; the flows that clear the pairing send it last.
 */
public class UnsupportedCommand extends Command {
    public UnsupportedCommand() {
        super(0x57);
    }
}
