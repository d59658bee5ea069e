package app.paywall;

import notification.AuthNotificationCenter;
import notification.AuthNotificationEvent;

/**
 * Posts one event to the shared AuthNotificationCenter when run, on whatever thread runs it.
 */
public final class NotifyRunnable implements Runnable {

    public final AuthNotificationEvent notification;

    public NotifyRunnable(AuthNotificationEvent notification){
        this.notification = notification;
    }

    @Override
    public final void run() {

         AuthNotificationCenter.getInstance().postNotification(this.notification);
    }
}
