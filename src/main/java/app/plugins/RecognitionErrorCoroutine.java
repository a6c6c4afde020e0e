/*
 * A suspend block that sends a recognition error to Flutter. It calls onRecognitionError on the
 * handler's MethodChannel with the one-entry map {"error": errorType}. create binds the handler
 * and error type to a new completion. invoke runs that copy's invokeSuspend at once with a unit
 * result and returns unit. Nothing is sent while the handler has no channel. invokeMethod gets no
 * result callback, so any reply from the Dart side is ignored.
 */
package app.plugins;

import io.flutter.plugin.common.MethodChannel;

import collections.MapBuilder;

import core.LabeledValue;
import core.UnitValue;

import coroutines.SuspendBlock;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ResultHolder;

public final class RecognitionErrorCoroutine extends SuspendBlock implements Function2 {
    public final RecognitionHandler owner;
    public final String errorType;

    public  RecognitionErrorCoroutine(RecognitionHandler recognitionHandler, String errorType, Continuation continuation) {
        super(2, continuation);
        this.owner = recognitionHandler;
        this.errorType = errorType;
    }

    @Override // coroutines.SuspendBlock
    public final Continuation create(Object value, Continuation completion) {
        return new RecognitionErrorCoroutine(this.owner, this.errorType, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        RecognitionErrorCoroutine invoked = (RecognitionErrorCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        invoked.invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override // coroutines.SuspendBlock
    public final Object invokeSuspend(Object result) {
        ResultHolder.rethrowFailure(result);
        // Send the error to the channel if one is attached
        MethodChannel callback = this.owner.callback;
        if (callback != null) {
            // MethodChannel.invokeMethod must run on the platform main thread, so this block has
            // to be started on a main-thread dispatcher.
            callback.invokeMethod("onRecognitionError", MapBuilder.of(new LabeledValue("error", this.errorType)), null);
        }
        return UnitValue.INSTANCE;
    }
}
