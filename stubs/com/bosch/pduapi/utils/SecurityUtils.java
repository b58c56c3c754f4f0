// Stand-in for the D-PDU API support code's security calls, which can't be had here.
package com.bosch.pduapi.utils;

import com.bosch.pduapi.exception.PduApiException;
import com.bosch.pduapi.jna.DPDUAPILibrary;

import java.io.ByteArrayOutputStream;

public class SecurityUtils {
    private SecurityUtils() {
    }

    /**
     * Asks the driver for the seed that belongs to customerMagic.
     */
    public static byte[] getSeed(byte[] customerMagic, DPDUAPILibrary lib) throws PduApiException {
        ByteArrayOutputStream seed = new ByteArrayOutputStream();
        check(lib.PDUIoCtl(DPDUAPILibrary.PDU_IOCTL_GET_SEED, customerMagic, seed), "seed request");
        return seed.toByteArray();
    }

    /**
     * Hands the key to the driver.
     */
    public static void supplyKey(byte[] key, DPDUAPILibrary lib) throws PduApiException {
        check(lib.PDUIoCtl(DPDUAPILibrary.PDU_IOCTL_SUPPLY_KEY, key, null), "key supply");
    }

    private static void check(int status, String call) throws PduApiException {
        if (status != DPDUAPILibrary.PDU_STATUS_NOERROR) {
            throw new PduApiException(call + " failed with status " + status);
        }
    }
}
