package com.sytavio.recognition;

/**
 * Thrown by the native searcher for a malformed or absent signature.
 */
public class InvalidSignatureException extends RuntimeException {
    public InvalidSignatureException(String message) {
        super(message);
    }
}
