package app.jobs

import android.app.Activity
import android.content.Context

/** Where a share starts: the activity if there is one, else the context. */
class ShareSource(val activity: Activity?, val context: Context)
