/*
 * Single callback signalling that a creation step has completed.
 */
package com.obmerex.core.listener;

public interface OnCreationComplete {
    void CreationComplete();
}
