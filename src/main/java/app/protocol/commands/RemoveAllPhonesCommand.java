/*
 * Carries no data and keeps the base reply handling: packet 06 02 23.
 */
package app.protocol.commands;

/**
 * Asks the unit to forget every paired phone.
 */
public class RemoveAllPhonesCommand extends Command {
    public RemoveAllPhonesCommand() {
        super(0x23);
    }
}
