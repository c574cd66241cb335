/*
 * Checked exception, with or without a message, that adds no state to Exception.
 */
package local.mediav.iabutil;

@SuppressWarnings("serial")
public class Base64DecoderException extends Exception {
    public Base64DecoderException() {}

    public Base64DecoderException(String s) { super(s); }
}
