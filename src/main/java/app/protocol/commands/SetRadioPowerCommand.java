/*
 * Adds no data bytes, so its packet is 06 02 60 as built.
 */
package app.protocol.commands;

/**
 * Sets the unit's radio power.
 */
public class SetRadioPowerCommand extends Command {
    public SetRadioPowerCommand() {
        super(0x60);
    }
}
