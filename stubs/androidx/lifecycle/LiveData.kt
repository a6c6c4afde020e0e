// Stand-in for androidx lifecycle's LiveData (an AAR, not a jar): keeps its observers and tells them
// each value; postValue sets the value on the main looper.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

abstract class LiveData<T> {
    private val observers = CopyOnWriteArrayList<Observer<in T>>()
    private val main = Handler(Looper.getMainLooper())
    private var isSet = false

    var value: T? = null
        protected set(value) {
            field = value
            isSet = true
            @Suppress("UNCHECKED_CAST")
            for (observer in observers) observer.onChanged(value as T)
        }

    fun observeForever(observer: Observer<in T>) {
        // onActive runs before the add, so a value it sets reaches the new observer only below.
        if (observers.isEmpty()) onActive()
        observers.add(observer)
        @Suppress("UNCHECKED_CAST")
        if (isSet) observer.onChanged(value as T)
    }

    protected fun postValue(value: T) {
        main.post { this.value = value }
    }

    protected open fun onActive() {}
}
