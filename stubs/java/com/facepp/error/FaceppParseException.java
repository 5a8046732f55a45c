// Stand-in for the Face++ SDK's error (the SDK is not served).
package com.facepp.error;

public class FaceppParseException extends Exception {
    public FaceppParseException(String message) {
        super(message);
    }
}
