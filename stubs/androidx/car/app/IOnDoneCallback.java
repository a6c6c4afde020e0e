// Stand-in for car-app's IOnDoneCallback (androidx car-app is not served): the host's answer to a call.
package androidx.car.app;

public interface IOnDoneCallback {
    void onSuccess(Object response);

    void onFailure(Object response);
}
