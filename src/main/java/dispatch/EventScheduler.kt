package dispatch

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import store.EventStore
import transport.TransportTarget
import java.util.logging.Logger

/** Schedules transport events: the registered backends, the store they are persisted to, and the upload jobs. */
class EventScheduler(
    val backends: Map<String, Any>,
    val eventStore: EventStore,
    val workScheduler: WorkScheduler
) {
    /** The store's critical section guards persisting and scheduling. */
    val guard: Any = eventStore

    /** Schedules one upload job for a target through the platform's JobScheduler. */
    class WorkScheduler(private val context: Context) {
        fun schedule(target: TransportTarget, attempt: Int) {
            val extras = PersistableBundle()
            extras.putString("backendName", target.backendName)
            extras.putInt("attemptNumber", attempt)
            val job = JobInfo.Builder(target.backendName.hashCode(), ComponentName(context, JobInfoSchedulerService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }
    }

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger("EventScheduler")
    }
}
