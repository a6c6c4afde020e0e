package ids

import com.posthog.vendor.uuid.TimeBasedEpochGenerator
import java.util.UUID

/** Time-ordered ids, so that what is named by them sorts by creation. */
object IdGenerator {
    @JvmStatic
    fun next(): UUID = TimeBasedEpochGenerator.generate()
}
