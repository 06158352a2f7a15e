/*
 * Receiver of a message, carrying a result object or nothing.
 */
package com.obmerex.core.listener;

public interface MessageListener {
    void receiveData(Object MsgResult);

    void receiveData();
}
