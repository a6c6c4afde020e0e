/*
 * A suspend block that sends recognition results to Flutter by calling onRecognitionResult on the
 * handler's MethodChannel, with the results map as the argument. create binds the handler and map
 * to a new completion. invoke runs that copy's invokeSuspend straight away with a unit result and
 * returns unit. If the handler has no channel at that moment, the results are dropped rather than
 * kept for later.
 */
package app.plugins;

import io.flutter.plugin.common.MethodChannel;

import core.UnitValue;

import coroutines.SuspendBlock;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ResultHolder;

public final class RecognitionResultCoroutine extends SuspendBlock implements Function2 {
    public final RecognitionHandler owner;
    /**
     * The map is held by reference: create passes the same map to the new instance, so entries
     * added before invokeSuspend runs are included in what is sent.
     */
    public final LinkedHashMap results;

    public RecognitionResultCoroutine(RecognitionHandler recognitionHandler, LinkedHashMap results, Continuation continuation) {
        super(2, continuation);
        this.owner = recognitionHandler;
        this.results = results;
    }

    @Override // coroutines.SuspendBlock
    public final Continuation create(Object value, Continuation completion) {
        return new RecognitionResultCoroutine(this.owner, this.results, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        RecognitionResultCoroutine invoked = (RecognitionResultCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        invoked.invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override // coroutines.SuspendBlock
    public final Object invokeSuspend(Object result) {
        ResultHolder.rethrowFailure(result);
        // Send the collected results to the channel if one is attached
        MethodChannel callback = this.owner.callback;
        if (callback != null) {
            callback.invokeMethod("onRecognitionResult", this.results, null);
        }
        return UnitValue.INSTANCE;
    }
}
