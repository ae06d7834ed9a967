// Stand-in for WorkManager-style foreground notification (renamed library type); see README.
package app.core;

public class NotificationData {
}
