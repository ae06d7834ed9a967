// Stand-in for WorkManager-style foreground service type (renamed library type); see README.
package app.core;

public class ServiceType {
}
