package timing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.tasks.DispatchRunnable
import com.google.gson.Gson
import indexing.ViewIndexer
import java.util.TimerTask
import java.util.concurrent.FutureTask

/** The periodic snapshot of an activity's view tree (class names and children, as JSON), sent to the indexer. */
open class IndexingTask(private val activity: Activity, private val indexer: ViewIndexer) : TimerTask() {
    override fun run() {
        val snapshot = FutureTask { Gson().toJson(describe(activity.window.decorView)) }
        activity.runOnUiThread(snapshot)
        DispatchRunnable(26, snapshot.get(), indexer).run()
    }

    private fun describe(view: View): Map<String, Any> {
        val children = if (view is ViewGroup) (0 until view.childCount).map { describe(view.getChildAt(it)) } else emptyList()
        return mapOf("classname" to view.javaClass.name, "id" to view.id, "childviews" to children)
    }
}
