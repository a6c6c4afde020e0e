package media

import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

typealias PlaybackHandler = SettableFuture<Any?>
typealias PlayerTarget = SettableFuture<Any?>
typealias PlaybackListener = ListenableFuture<*>
typealias PlayerEvent = ListenableFuture<*>
typealias PlaybackEvent = AsyncFunction<Any?, Any?>
