/*
 * Timer events: start, each tick with its count, finish, cancel.
 */
package com.obmerex.core.listener;

public interface TimerListener {
    void onStart();

    void onTick(long tickCount);

    void onFinish();

    void onCancel();
}
