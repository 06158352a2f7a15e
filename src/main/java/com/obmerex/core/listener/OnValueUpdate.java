/*
 * Callback receiving a changed value as a string.
 */
package com.obmerex.core.listener;

public interface OnValueUpdate {
    void Update(String Value);
}
