/*
 * Stand-in for the signature engine's options; the stand-in has none but the default.
 */
package com.sytavio.sig;

public enum SigOptions {
    NORMAL
}
