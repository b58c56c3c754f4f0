// Stand-in for the JNA binding of the vehicle interface driver (D-PDU API, ISO 22900-2), a device
// that is not rebuilt here: only the I/O control call that SecurityUtils makes.
package com.bosch.pduapi.jna;

import java.io.ByteArrayOutputStream;

public interface DPDUAPILibrary {
    int PDU_STATUS_NOERROR = 0;
    int PDU_ERR_FCT_FAILED = 1;

    /** Asks for a seed; the input is the magic, the seed is written to the output. */
    int PDU_IOCTL_GET_SEED = 1;
    /** Hands in the key; the input is the key. */
    int PDU_IOCTL_SUPPLY_KEY = 2;

    /**
     * Runs one I/O control command and writes any answer to outputData. Returns
     * PDU_STATUS_NOERROR or a failure code; never throws.
     */
    int PDUIoCtl(int ioCtlCommandId, byte[] inputData, ByteArrayOutputStream outputData);
}
