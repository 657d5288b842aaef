/*
 * Checked exception for Base64 decoding failures, with an optional message.
 */
package com.android.paymenthelpers.util;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {super();}
    public Base64DecoderException(String s) { super(s); }
}
