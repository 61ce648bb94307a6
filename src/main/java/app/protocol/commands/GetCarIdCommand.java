/*
 * Sends 06 02 62 with no data, and a reply sets the shared paired flag.
 */
package app.protocol.commands;

import com.alrorio.author.igla.core.AppSettings;

/**
 * Asks the unit for its id; the unit's reply means the phone is paired with it.
 */
public class GetCarIdCommand extends Command {
    public GetCarIdCommand() {
        super(0x62);
    }

    @Override
    public void parseResponse(byte[] frame) {
        // Records the command's success first, keeping the base bookkeeping, and only then marks
        // the phone paired.
        super.parseResponse(frame);
        AppSettings.getInstance().setPaired(true);
    }
}
