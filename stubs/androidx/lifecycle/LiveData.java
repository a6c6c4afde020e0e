// Stand-in for androidx lifecycle's LiveData (an AAR, not a jar): keeps its observers and tells them
// each value; postValue sets the value on the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> observers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private T value;
    private boolean isSet;

    public void observeForever(Observer<? super T> observer) {
        observers.add(observer);
        if (observers.size() == 1) onActive();
        if (isSet) observer.onChanged(value);
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        isSet = true;
        for (Observer<? super T> observer : observers) observer.onChanged(value);
    }

    protected void postValue(T value) {
        main.post(() -> setValue(value));
    }

    protected void onActive() {
    }
}
