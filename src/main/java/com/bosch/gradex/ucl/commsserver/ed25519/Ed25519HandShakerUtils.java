/*
 * Performs a seed/key unlock handshake with a PDU API library, but only for the API names it
 * recognizes. The magic array is chosen from the API name, or from the hosted API name for the RPC
 * client, and is used to request a seed. A fresh EdDSA key pair and KeyExchanger then derive an
 * unlock value from that seed. The unlock value and the private-key bytes are supplied back to the
 * library. Unrecognized names skip the handshake.
 */
package com.bosch.gradex.ucl.commsserver.ed25519;

import com.bosch.pduapi.exception.PduApiException;
import com.bosch.pduapi.jna.DPDUAPILibrary;
import com.bosch.pduapi.utils.SecurityUtils;
import com.teradyne.ds.properties.PropertyManager;

import java.security.KeyPair;

import net.i2p.crypto.eddsa.EdDSAPrivateKey;
import net.i2p.crypto.eddsa.EdDSAPublicKey;
import net.i2p.crypto.eddsa.KeyExchanger;
import net.i2p.crypto.eddsa.KeyPairGenerator;

public class Ed25519HandShakerUtils {
    private static final String RP1210_VERSION_IN_USE_PROPERTY = "RP1210_versionInUse";

    private static final String RESTRICTED_PDU_API_J2534 = "BOSCH_DS_D_PDU_API_J2534";
    private static final String RESTRICTED_PDU_API_RP1210 = "BOSCH_DS_D_PDU_API_RP1210";
    private static final String RESTRICTED_D_PDU_API_DOIP = "BOSCH_DS_D_PDU_API_Virtual_VCI_with_DoIP";

    private static final String RESTRICTED_PDU_API_RPC_CLIENT = "BOSCH_DS_D_PDU_API_RPC_CLIENT";

    private static final Ed25519Getter keys = new Ed25519Getter();

    private Ed25519HandShakerUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * A null magic array means no handshake is done. A PduApiException from the seed request or
     * key supply comes back wrapped in a RuntimeException.
     */
    public static void handshake(String pduApiName, DPDUAPILibrary lib, String hostedPdu) {
        final byte[] customerMagic = handshakeRequired(pduApiName, hostedPdu);

        if (customerMagic != null) {
            try {
                doHandshake(customerMagic, lib);
            } catch (PduApiException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The seed must be fetched first, because the unlock value depends on it. A new key pair is
     * generated for every handshake.
     */
    private static void doHandshake(byte[] customerMagic, DPDUAPILibrary pduApiLib) throws PduApiException {
        byte[] seed = SecurityUtils.getSeed(customerMagic, pduApiLib);

        KeyPair keyPair = genKeyPair();

        EdDSAPublicKey pubKey = (EdDSAPublicKey) keyPair.getPublic();
        EdDSAPrivateKey prvKey = (EdDSAPrivateKey) keyPair.getPrivate();

        byte[] unlockKey = ed25519KeyExchange(pubKey.getAbyte(), seed);

        byte[] keyToSend = createKeyToSendBack(prvKey, unlockKey);

        SecurityUtils.supplyKey(keyToSend, pduApiLib);
    }

    /**
     * When both names are given, only a pduApiName equal to RESTRICTED_PDU_API_RPC_CLIENT triggers
     * a lookup, and that lookup uses hostedPdu. For example, with the RPC client name and the
     * J2534 name, the J2534 array is returned, while any other pduApiName gives null. When
     * hostedPdu is null, pduApiName is looked up directly.
     */
    private static byte[] handshakeRequired(String pduApiName, String hostedPdu) {
        byte[] customerMagic = null;

        if (pduApiName != null && hostedPdu != null) {
            if (pduApiName.contentEquals(RESTRICTED_PDU_API_RPC_CLIENT)) {
                customerMagic = getMagicStringPduApi(hostedPdu);
            }
        } else if (pduApiName != null) {
            customerMagic = getMagicStringPduApi(pduApiName);
        }

        return customerMagic;
    }

    /**
     * Matching is exact and case-sensitive; an unrecognized name returns null.
     */
    private static byte[] getMagicStringPduApi(String pduName) {
        if (pduName.contentEquals(RESTRICTED_PDU_API_J2534)) {
            return keys.getJ2534();
        } else if (pduName.contentEquals(RESTRICTED_PDU_API_RP1210)) {
            return getMagicStringForRp1210PduApiVersion();
        } else if (pduName.contentEquals(RESTRICTED_D_PDU_API_DOIP)) {
            return keys.getDOIP();
        } else if (pduName.contentEquals(RESTRICTED_PDU_API_RPC_CLIENT)) {
            return keys.getRPC();
        }
        return null;
    }

    private static byte[] getMagicStringForRp1210PduApiVersion() {
        byte[] magicString;

        // Versions 569 and 570 reuse the J2534 array, and 571 or above gives the RP1210 array.
        // Anything lower, including the default argument 0, gives null, so no handshake is done.
        int version = PropertyManager.getIntProperty(RP1210_VERSION_IN_USE_PROPERTY, 0);

        if (version == 569 || version == 570) {
            magicString = keys.getJ2534();
        } else if (version >= 571) {
            magicString = keys.getRP1210();
        } else {
            magicString = null;
        }

        return magicString;
    }

    private static KeyPair genKeyPair() {
        return new KeyPairGenerator().generateKeyPair();
    }

    private static byte[] ed25519KeyExchange(byte[] pubKey, byte[] seed) {
        return new KeyExchanger().ed25519KeyExchange(pubKey, seed);
    }

    private static byte[] createKeyToSendBack(EdDSAPrivateKey prvKey, byte[] unlockKey) {
        // Builds the unlock value followed by the private key's H bytes. With an unlock value of
        // length u, H starts at offset u and the result has u plus H's length bytes.
        byte[] prvKeyBytes = prvKey.getH();

        byte[] keyToSend = new byte[unlockKey.length + prvKeyBytes.length];

        System.arraycopy(unlockKey, 0, keyToSend, 0, unlockKey.length);
        System.arraycopy(prvKeyBytes,0, keyToSend, unlockKey.length, prvKeyBytes.length);

        return keyToSend;
    }
}
