/*
 * Runs Ed25519HandShakerUtils.handshake against InMemoryPduApiDriver and inspects what the driver
 * recorded: which names trigger it and with which magic, how the key is built, and how a driver
 * failure comes out.
 */
package com.bosch.gradex.ucl.commsserver.ed25519;

import static net.i2p.crypto.eddsa.KeyExchangerTest.montgomeryPublicKey;
import static net.i2p.crypto.eddsa.KeyExchangerTest.x25519;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bosch.pduapi.exception.PduApiException;
import com.bosch.pduapi.jna.DPDUAPILibrary;
import com.bosch.pduapi.jna.InMemoryPduApiDriver;

import java.util.Arrays;

import org.junit.Test;

public class Ed25519HandShakerUtilsTest {
    private static final String J2534 = "BOSCH_DS_D_PDU_API_J2534";
    private static final String RP1210 = "BOSCH_DS_D_PDU_API_RP1210";
    private static final String RPC_CLIENT = "BOSCH_DS_D_PDU_API_RPC_CLIENT";

    /** The magic the driver got, or null when no handshake ran. */
    private static byte[] magicSent(String pduApiName, String hostedPdu) {
        InMemoryPduApiDriver driver = new InMemoryPduApiDriver();
        Ed25519HandShakerUtils.handshake(pduApiName, driver, hostedPdu);
        return driver.getMagic();
    }

    @Test
    public void sendsTheUnlockKeyFollowedByH() throws Exception {
        InMemoryPduApiDriver driver = new InMemoryPduApiDriver();

        Ed25519HandShakerUtils.handshake(J2534, driver, null);

        assertArrayEquals(new Ed25519Getter().getJ2534(), driver.getMagic());
        byte[] key = driver.getKey();
        assertEquals(96, key.length);
        // The key is 96 bytes. The last 64 are H, and the first 32 must be X25519 of the seed,
        // used as the scalar, with the Montgomery u of H's public key.
        byte[] h = Arrays.copyOfRange(key, 32, 96);
        assertArrayEquals(x25519(driver.getSeed(), montgomeryPublicKey(h)), Arrays.copyOf(key, 32));
    }

    @Test
    public void runsOnlyForRestrictedNames() {
        // Unknown or null names send nothing. The RPC client name runs only with hosted name J2534
        // and then uses its magic, and a direct name given a hosted name is skipped.
        assertNull(magicSent(null, null));
        assertNull(magicSent("OTHER", null));
        assertArrayEquals(new Ed25519Getter().getJ2534(), magicSent(RPC_CLIENT, J2534));
        assertNull(magicSent(J2534, J2534));
        assertNull(magicSent(RPC_CLIENT, "OTHER"));

        assertNull(magicSent(RP1210, null));
        try {
            // With the version unset there is no handshake, 569 picks the J2534 magic and 571 the
            // RP1210 magic. The property is cleared afterwards so that other tests never see it.
            System.setProperty("RP1210_versionInUse", "569");
            assertArrayEquals(new Ed25519Getter().getJ2534(), magicSent(RP1210, null));
            System.setProperty("RP1210_versionInUse", "571");
            assertArrayEquals(new Ed25519Getter().getRP1210(), magicSent(RP1210, null));
        } finally {
            System.clearProperty("RP1210_versionInUse");
        }
    }

    @Test
    public void driverFailureIsRethrownUnchecked() {
        // Every command fails, so the seed request fails too. The PduApiException that
        // SecurityUtils throws must come back as the cause of a RuntimeException.
        DPDUAPILibrary failing = (command, input, output) -> DPDUAPILibrary.PDU_ERR_FCT_FAILED;

        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Ed25519HandShakerUtils.handshake(J2534, failing, null));
        assertTrue(e.getCause() instanceof PduApiException);
    }
}
