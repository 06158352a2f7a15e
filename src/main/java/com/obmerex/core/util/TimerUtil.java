package com.obmerex.core.util;

import com.obmerex.core.listener.TimerListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer 處理功能
 *
 * 使用方法說明：
 * 一、呼叫 TimerUtil(TimerListener listener) 帶入監聽
 * 二、呼叫 prepareTimer(long period, long tickCount) 帶入計時設定
 * 三、呼叫 startTimer() 啟動計時
 *
 * 計時器每隔 period 毫秒觸發一次 onTick；tickCount 大於 0 時，
 * 觸發次數超過 tickCount 後呼叫 onFinish 並停止計時。
 */
public class TimerUtil {

    private Timer timer;


    private String name;

    /**
     * 每次觸發的延遲與週期(毫秒)
     */
    private long period;

    /**
     * 完成前的觸發計數，0 以下表示不會自動結束
     */
    private long tickCount;

    /**
     * Ticks left before onFinish. It is reset from tickCount on every start and counted down by
     * OnTick.
     */
    private long ticksLeft;


    /**
     * 是否開始計時
     */
    private boolean isStart = false;

    private TimerListener listener;

    /**
     * 簡單計時器
     *
     * @param listener 監聽
     */
    public TimerUtil(TimerListener listener) {
        this.listener = listener;
        this.name = "TIMER";
    }

    /**
     * 簡單計時器
     *
     * @param listener 監聽
     * @param name     名稱
     */
    public TimerUtil(TimerListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    /**
     * 設定計時器名稱
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 設定監聽動作
     *
     * @param listener
     */
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * 計時設置
     *
     * @param period    每次觸發的延遲與週期(毫秒)
     * @param tickCount 完成前的觸發計數
     */
    public void prepareTimer(long period, long tickCount) {
        this.period = period;
        this.tickCount = tickCount;
    }

    /**
     * Runs on the timer thread. With tickCount 3 the count goes 3, 2, 1, 0, so onFinish comes on
     * the fourth tick, right after its onTick.
     */
    private void OnTick() {
        if (isStart) {
            // Passes the configured tickCount, not the remaining count.
            listener.onTick(tickCount);
            if (tickCount > 0 && ticksLeft-- < 1) {
                listener.onFinish();
                // Stops without onCancel, so a finished run reports only onFinish.
                cancelTimer(false);
            }
        }
    }


    /**
     * 計時開始
     */
    public void startTimer() {
        // A start while already running is ignored and keeps the current count.
        if (!isStart()) {
            ticksLeft = tickCount;
            listener.onStart();
            isStart = true;

            // A cancelled java.util.Timer cannot schedule again, so each start makes a new one.
            // period is both the delay and the period and must be above zero, or schedule throws
            // IllegalArgumentException.
            timer = new Timer(name);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    OnTick();
                }
            }, period,period);
        }

    }

    /**
     * 計時結束
     */
    public void cancelTimer() {
        cancelTimer(true);
    }


    /**
     * 計時結束
     *
     * @param invokeOnCancel 是否會觸發 onCancel 事件
     */
    public void cancelTimer(boolean invokeOnCancel) {
        // Does nothing unless running, so onCancel fires at most once per start.
        if (timer != null && isStart) {
            isStart = false;
            timer.cancel();
            timer.purge();
            if (invokeOnCancel)
                listener.onCancel();
        }
    }

    /**
     * release resource
     */
    public void destroy() {
        // Stops a running timer first, so that no tick reaches the dropped listener.
        cancelTimer(false);
        listener = null;
        timer = null;
    }


    /***
     * 是否開始計時
     *
     * @return
     */
    public boolean isStart() {
        return isStart;
    }

}
