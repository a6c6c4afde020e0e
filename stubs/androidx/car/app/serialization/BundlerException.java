// Stand-in for car-app's BundlerException (androidx car-app is not served): a call's value could not be
// (de)serialised.
package androidx.car.app.serialization;

public class BundlerException extends Exception {
    public BundlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
