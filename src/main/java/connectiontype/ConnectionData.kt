package connectiontype

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData

/** On an automotive build the car connection is always native (2). */
class AutomotiveConnectionData : LiveData<Int>() {
    override fun onActive() {
        value = 2
    }
}

/** The projection state that the car host's provider reports: 1 when projected, 0 when no host answers. */
class ProjectedConnectionData(private val context: Context) : LiveData<Int>() {
    override fun onActive() {
        val state = try {
            context.contentResolver.query(Uri.parse("content://androidx.car.app.connection"), arrayOf("CarConnectionState"), null, null, null)
                ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
        } catch (e: RuntimeException) {
            0
        }
        value = state
    }
}
