// Stand-in for Google Play services' ApiException as the geofencing client throws it (not served here); see README.
package app.core;

public class GeofenceException extends ApiStatusException {
    public GeofenceException(int statusCode, String message) {
        super(statusCode, message);
    }
}
