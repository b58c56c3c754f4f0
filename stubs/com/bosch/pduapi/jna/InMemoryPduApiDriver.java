// Stand-in for a vehicle interface driver (a device, not rebuilt here): answers a seed request with
// 32 fresh random bytes and keeps what it was given, so that a caller can read it.
package com.bosch.pduapi.jna;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

public class InMemoryPduApiDriver implements DPDUAPILibrary {
    private final SecureRandom random = new SecureRandom();

    private byte[] magic;
    private byte[] seed;
    private byte[] key;

    @Override
    public int PDUIoCtl(int ioCtlCommandId, byte[] inputData, ByteArrayOutputStream outputData) {
        if (ioCtlCommandId == PDU_IOCTL_GET_SEED) {
            magic = inputData.clone();
            seed = new byte[32];
            random.nextBytes(seed);
            outputData.writeBytes(seed);
        } else if (ioCtlCommandId == PDU_IOCTL_SUPPLY_KEY) {
            key = inputData.clone();
        } else {
            return PDU_ERR_FCT_FAILED;
        }
        return PDU_STATUS_NOERROR;
    }

    /** The last magic given with a seed request, or null when none came. */
    public byte[] getMagic() {
        return magic;
    }

    /** The last seed answered, or null. */
    public byte[] getSeed() {
        return seed;
    }

    /** The last key supplied, or null. */
    public byte[] getKey() {
        return key;
    }
}
