// Stand-in for Google Play services' PendingResult (stubs/gms): await() runs off the main thread, the callback on it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R> {
    public abstract R await();

    public void setResultCallback(ResultCallback<? super R> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            R result = await();
            main.post(() -> callback.onResult(result));
        }).start();
    }
}
