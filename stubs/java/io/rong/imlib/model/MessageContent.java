/* Stand-in for the chat SDK's MessageContent (no registry serves it): called members only. */
package io.rong.imlib.model;

/**
 * Payload of a message. A subclass carries {@link io.rong.imlib.MessageTag} and a public
 * constructor taking the bytes that {@link #encode()} produced.
 */
public abstract class MessageContent {

    public abstract byte[] encode();
}
