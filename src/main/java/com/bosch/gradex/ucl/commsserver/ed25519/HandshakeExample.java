/*
 * Drives one handshake into a recording in-memory driver and reports what it recorded; the
 * driver's fields are the only sign of whether the handshake ran.
 */
package com.bosch.gradex.ucl.commsserver.ed25519;

import com.bosch.pduapi.jna.InMemoryPduApiDriver;

import net.i2p.crypto.eddsa.Utils;

/**
 * Runs the handshake against the in-memory stand-in driver and prints what crossed it.
 * Arguments: the D-PDU API name, then optionally the hosted D-PDU API name.
 */
public class HandshakeExample {
    public static void main(String[] args) {
        InMemoryPduApiDriver driver = new InMemoryPduApiDriver();

        // args[0] is required, and a missing second argument becomes null, which means no hosted
        // name.
        Ed25519HandShakerUtils.handshake(args[0], driver, args.length > 1 ? args[1] : null);

        // Only a seed request sets the magic, so null means the handshake never called the driver.
        if (driver.getMagic() == null) {
            System.out.println("no handshake ran");
            return;
        }
        System.out.println("handshake ran");
        System.out.println("magic: " + Utils.bytesToHex(driver.getMagic()));
        System.out.println("seed:  " + Utils.bytesToHex(driver.getSeed()));
        System.out.println("key:   " + Utils.bytesToHex(driver.getKey()));
    }
}
