package com.obmerex.core.listener;

public interface TimerListener {
    void onStart();

    void onTick(long interval);

    void onFinish();

    void onCancel();
}
