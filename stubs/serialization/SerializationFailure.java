// Stand-in for car-app's BundlerException (androidx car-app is not served): a call's value could not be
// (de)serialised.
package serialization;

public class SerializationFailure extends Exception {
    public SerializationFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
