/*
 * Queues protocol commands and incoming frames and handles both in one pass. enqueue and
 * onFrameReceived each append to their list and call processQueues. That pass first sends every
 * pending command as a frame through the service's FrameProcessor, then hands each received frame
 * to a new command object picked by the byte at index 2. Commands report results through
 * setStatus, and getStatus and resetStatus read and clear them per command code. The last
 * constructed instance is reachable through getInstance.
 */
package com.alrorio.author.igla.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.protocol.commands.ChangeModeCommand;
import app.protocol.commands.Command;
import app.protocol.commands.GetCarIdCommand;
import app.protocol.commands.GetNrfStateCommand;
import app.protocol.commands.GetRadioPowerCommand;
import app.protocol.commands.RemoveAllPhonesCommand;
import app.protocol.commands.SetRadioPowerCommand;

public class QueryManager {
    /**
     * Set by the constructor, so it is null until the first service is created.
     */
    private static QueryManager instance;

    private IglaService service;

    public enum CommandStatus {
        Cmd_Unknown,
        Cmd_Success,
        Cmd_Error
    }

    ArrayList<Command> pendingCommands = new ArrayList<>();
    ArrayList<byte[]> receivedFrames = new ArrayList<>();

    /**
     * Keyed by command code; codes never set read as Cmd_Unknown.
     */
    Map<Byte, CommandStatus> commandStatuses = new HashMap<>();

    public QueryManager(IglaService service) {
        this.service = service;

        instance = this;
    }

    public static QueryManager getInstance () {
        return instance;
    }

    void onFrameReceived(byte[] frame) {
        receivedFrames.add(frame);

        processQueues();
    }

    public void resetStatus (byte commandType) {
        // Only codes already present are reset, so the map does not grow for codes never reported.
        if (commandStatuses.containsKey(commandType)) {
            commandStatuses.put (commandType, CommandStatus.Cmd_Unknown);
        }
    }

    public CommandStatus getStatus (byte commandType) {
        if (commandStatuses.containsKey(commandType)) {
            return commandStatuses.get(commandType);
        }

        return CommandStatus.Cmd_Unknown;
    }

    void processQueues () {
        while (!pendingCommands.isEmpty()) {
            Command command = pendingCommands.remove(0);

            // prepareRequest runs before buildPacket, which is then called twice, once for the log
            // and once for the frame.
            command.prepareRequest();

            Log.d("QueryManager", "Send command " + BlePeripheral.toHexString(command.buildPacket()));

            if (service != null) {
                service.getFrameProcessor().sendFrame(command.buildPacket());

                // Once a command with code 0x57 has been sent, the service is asked to stop.
                if (command.getCommandCode() == (byte) 0x57) {
                    service.stopSelf();
                }
            }
        }

        while(!receivedFrames.isEmpty()) {
            byte[] frame = receivedFrames.remove(0);

            // The dispatch byte sits at index 2, so null or shorter frames are dropped; frames
            // whose code is not listed below are dropped too.
            if (frame == null || frame.length < 3) {
                continue;
            }

            Command command = null;

            switch (frame[2]) {
                case (byte)0x55:
                    command = new GetNrfStateCommand();
                    break;
                case (byte)0x60:
                    command = new SetRadioPowerCommand();
                    break;
                case (byte)0x61:
                    command = new GetRadioPowerCommand();
                    break;
                case (byte)0x62:
                    command = new GetCarIdCommand();
                    break;
                case (byte)0x22:
                    command = new ChangeModeCommand();
                    break;
                case (byte)0x23:
                    command = new RemoveAllPhonesCommand();
                break;
            }

            if (command != null) {
                command.parseResponse(frame);
            }
        }
    }

    public void enqueue (Command command) {
        pendingCommands.add(command);

        processQueues();
    }

    public void setStatus(byte commandCode, CommandStatus status) {
        commandStatuses.put (commandCode, status);
    }
}
