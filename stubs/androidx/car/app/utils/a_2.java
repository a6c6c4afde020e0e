// Stand-in for car-app's RemoteUtils.HostCall (androidx car-app is not served): b() dispatches the call.
package androidx.car.app.utils;

import serialization.SerializationFailure;

public interface a_2 {
    Object b() throws SerializationFailure;
}
