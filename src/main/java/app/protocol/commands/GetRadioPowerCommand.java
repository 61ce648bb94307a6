/*
 * Carries no data and keeps the base reply handling: packet 06 02 61.
 */
package app.protocol.commands;

/**
 * Asks the unit for its radio power.
 */
public class GetRadioPowerCommand extends Command {
    public GetRadioPowerCommand() {
        super(0x61);
    }
}
