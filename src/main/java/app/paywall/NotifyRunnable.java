package app.paywall;

import app.notification.NotificationCenter;
import app.notification.NotificationEvent;

/**
 * Posts one event to the shared NotificationCenter when run, on whatever thread runs it.
 */
public final class NotifyRunnable implements Runnable {

    public final NotificationEvent notification;

    public NotifyRunnable(NotificationEvent notification){
        this.notification = notification;
    }

    @Override
    public final void run() {

         NotificationCenter.getInstance().post(this.notification);
    }
}
