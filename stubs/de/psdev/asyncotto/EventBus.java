// Stands in for async-otto's EventBus (de.psdev.asyncotto), which no registry serves: an otto Bus whose post()
// delivers the event on the main thread, whichever thread it is called from.
package de.psdev.asyncotto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventBus(String identifier) {
        super(ThreadEnforcer.MAIN, identifier);
    }

    @Override
    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> super.post(event));
        }
    }
}
