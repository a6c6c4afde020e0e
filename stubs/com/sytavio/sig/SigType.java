/*
 * Stand-in for the signature engine's signature types; the stand-in makes one kind only.
 */
package com.sytavio.sig;

public enum SigType {
    PROGRESSIVE
}
