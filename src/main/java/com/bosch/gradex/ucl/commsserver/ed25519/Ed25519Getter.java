/*
 * Supplies four fixed byte arrays, one each for the RPC client, J2534, RP1210 and DoIP interfaces,
 * which Ed25519HandShakerUtils passes to the seed request. Each getter builds its array and
 * returns a copy made element by element.
 */
package com.bosch.gradex.ucl.commsserver.ed25519;

public class Ed25519Getter {
    public byte[] getRPC() {
        // placeholder value
        byte[] key = {0x00, 0x00, 0x00, 0x00};

        // Each call returns a newly allocated array of the same length, so a caller that changes
        // the result leaves later calls unaffected.
        byte[] finalKey = new byte[key.length];

        for (int i = 0; i < key.length; i++) {
            finalKey[i] =  key[i];
        }

        return finalKey;
    }

    public byte[] getJ2534() {
        // placeholder value
        byte[] key = {0x00, 0x00, 0x00, 0x00};

        byte[] finalKey = new byte[key.length];

        for (int i = 0; i < key.length; i++) {
            finalKey[i] =  key[i];
        }

        return finalKey;
    }

    public byte[] getRP1210() {
        // placeholder value
        byte[] key = {0x00, 0x00, 0x00, 0x00};

        byte[] finalKey = new byte[key.length];

        for (int i = 0; i < key.length; i++) {
            finalKey[i] =  key[i];
        }

        return finalKey;
    }

    public byte[] getDOIP() {
        // placeholder value
        byte[] key = {0x00, 0x00, 0x00, 0x00};

        byte[] finalKey = new byte[key.length];

        for (int i = 0; i < key.length; i++) {
            finalKey[i] =  key[i];
        }

        return finalKey;
    }
}
