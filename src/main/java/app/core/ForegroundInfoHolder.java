package app.core;

/**
 * Abstract accessors for a service type, a long id and notification data.
 */
public abstract class ForegroundInfoHolder {
   public abstract ServiceType getForegroundServiceType();

   public abstract long getId();

   public abstract NotificationData getNotification();
}
