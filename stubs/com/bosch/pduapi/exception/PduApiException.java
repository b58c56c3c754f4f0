// Stand-in for the D-PDU API support code's exception, which can't be had here.
package com.bosch.pduapi.exception;

/**
 * A D-PDU API call failed.
 */
public class PduApiException extends Exception {
    public PduApiException(String message) {
        super(message);
    }
}
