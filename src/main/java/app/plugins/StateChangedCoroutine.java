/*
 * Tells Flutter that recognition is now listening, by sending onRecognitionStateChanged with
 * {"state": "listening"} on the handler's MethodChannel when one is attached. The state string is
 * fixed, so this block reports no other state. create binds a new instance to the given
 * completion. invoke runs its invokeSuspend at once with a unit result, discards the outcome and
 * returns unit.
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

public final class StateChangedCoroutine extends SuspendBlock implements Function2 {
    public final RecognitionHandler owner;

    public  StateChangedCoroutine(RecognitionHandler recognitionHandler, Continuation continuation) {
        super(2, continuation);
        this.owner = recognitionHandler;
    }

    @Override  // coroutines.SuspendBlock
    public final Continuation create(Object value, Continuation continuation) {
        return new StateChangedCoroutine(this.owner, continuation);
    }

    @Override  // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        StateChangedCoroutine invoked = (StateChangedCoroutine)this.create(((CoroutineScope)scope), ((Continuation)continuation));
        invoked.invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override  // coroutines.SuspendBlock
    public final Object invokeSuspend(Object result) {
        ResultHolder.rethrowFailure(result);
        MethodChannel callback = this.owner.callback;
        // With no channel attached, the state change is dropped, not queued.
        if(callback != null) {
            callback.invokeMethod("onRecognitionStateChanged", MapBuilder.of(new LabeledValue("state", "listening")), null);
        }
        return UnitValue.INSTANCE;
    }

}
