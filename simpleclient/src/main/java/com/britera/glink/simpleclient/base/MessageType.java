/*
 * Names the four reply-framing modes, which ClientService compares against its configured type
 * with equals to pick a TCPConnection reader.
 */
package com.britera.glink.simpleclient.base;

public interface MessageType {
    public static final String MESSAGE_LENGTH_INCLUDE = "MLI";
    public static final String MESSAGE_LENGTH_EXCEPT = "MLE";
    public static final String MESSAGE_LENGTH_FIXED = "MLF";
    public static final String MESSAGE_LENGTH_INCLUDE_HEADER_EXCEPT = "MLI_HE";
}
