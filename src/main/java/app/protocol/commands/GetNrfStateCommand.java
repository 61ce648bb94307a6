/*
 * Carries no data and keeps the base reply handling: packet 06 02 55.
 */
package app.protocol.commands;

/**
 * Asks the unit for the state of its radio chip.
 */
public class GetNrfStateCommand extends Command {
    public GetNrfStateCommand() {
        super(0x55);
    }
}
