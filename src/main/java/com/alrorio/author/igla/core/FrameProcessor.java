package com.alrorio.author.igla.core;

import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.List;

import app.codec.ByteEscapeCodec;

/**
 * Frames are delimited by a zero byte on both ends, with the body escaped by ByteEscapeCodec:
 * payload P goes out as 00 encode(P) 00.
 */
public class FrameProcessor {
    //region Fields
    private BlePeripheral blePeripheral;

    boolean connected = false;
    List<Byte> buffer = new ArrayList<>();

    private IglaService service;
    //endregion

    //region Connection Handler
    BlePeripheral.ConnectionStateListener connectionHandler = new BlePeripheral.ConnectionStateListener() {
        @Override
        public void onConnectionStateChanged(int newState) {
            // Only events that BlePeripheral forwards arrive here, which happens just for bonded
            // IGLA devices.
            connected = (newState == BluetoothProfile.STATE_CONNECTED);

            AppSettings.getInstance().setEnabled(connected);
        }
    };
    //endregion

    //region Receiving Processing
    private void extractFrame (int from, int to) {
        // from and to are the indices of the opening and closing zero delimiters.
        if (from == -1) return;
        if (to == -1) return;

        if (from >= buffer.size()) return;
        if (to >= buffer.size()) return;
        if (to <= from) return;

        List<Byte> part = new ArrayList<>(buffer.subList(from + 1, to));

        // Removes everything before the closing zero, which opens the next frame; for buffer
        // [5,0,1,2,0], part is [1,2] and the buffer ends [0]. A partial frame left by a dropped
        // link is thus cut off at the next zero instead of misaligning every later frame.
        for (int i = 0; i < to; i++) {
            buffer.remove(0);
        }

        // Two adjacent zeros give an empty body, which is consumed without effect.
        if (part.size() == 0) return;

        byte[] data = new byte[part.size()];

        for (int j = 0; j < part.size(); j++) {
            data[j] = part.get(j);
        }

        byte[] rawPacket = ByteEscapeCodec.decode(data);

        if (service != null) {
            service.getQueryManager().onFrameReceived (rawPacket);
        }
    }

    private boolean findFrame () {
        // Pairs the first two zeros in the buffer; the closing zero is kept as the next opening one,
        // so the zeros between two frames give an empty body.
        int prev = -1;

        for (int i = 0; i < buffer.size(); i++) {
            if (buffer.get(i) == 0) {
                if (prev != -1) {
                    extractFrame(prev, i);
                    return true;
                } else {
                   prev = i;
                }
            }
        }

        return false;
    }

    BlePeripheral.DataReceiver dataHandler = new BlePeripheral.DataReceiver () {
        @Override
        public void onDataReceived (byte[] packet) {
            // The buffer is scanned after every byte, and the inner loop drains all complete
            // frames before the next byte is added.
            for (int i = 0; i < packet.length; i++) {
                buffer.add(packet[i]);

                while (true) {
                    if (!findFrame()) {
                        break;
                    }
                }
            }
        }
    };
    //endregion

    public FrameProcessor(IglaService service, BlePeripheral blePeripheral) {
        this.service = service;
        this.blePeripheral = blePeripheral;

        // These setters replace any listeners already registered on the peripheral.
        blePeripheral.setConnectionListener(connectionHandler);
        blePeripheral.setDataListener(dataHandler);
    }

    public void sendFrame(byte[] data) {
        byte[] encoded = ByteEscapeCodec.encode(data);
        // Two extra bytes for the delimiters: a 4-byte encoded body yields 6 bytes.
        byte[] finalData = new byte[encoded.length + 2];

        finalData[0] = 0;

        for (int i = 0; i < encoded.length; i++) {
            finalData[i + 1] = encoded[i];
        }

        finalData[encoded.length + 1] = 0;

        blePeripheral.sendData(finalData);
    }
}
