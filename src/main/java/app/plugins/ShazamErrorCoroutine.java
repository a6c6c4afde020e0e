/*
 * A one-shot suspend block that handles a general ShazamKit match failure. It stops recognition on
 * its RecognitionHandler, then reports the exception's message with the prefix "ShazamKit error:
 * ". create rebinds the handler and exception to a new completion. invoke runs that copy's
 * invokeSuspend immediately with a unit result and returns unit.
 */
package app.plugins;

import com.sytavio.shazamkit.ShazamKitMatchException;

import core.UnitValue;

import coroutines.SuspendBlock;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ResultHolder;

public final class ShazamErrorCoroutine extends SuspendBlock implements Function2 {
    public final RecognitionHandler owner;
    public final ShazamKitMatchException error;

    public  ShazamErrorCoroutine(RecognitionHandler recognitionHandler, ShazamKitMatchException error, Continuation continuation) {
        super(2, continuation);
        this.owner = recognitionHandler;
        this.error = error;
    }

    @Override  // coroutines.SuspendBlock
    public final Continuation create(Object value, Continuation continuation) {
        return new ShazamErrorCoroutine(this.owner, this.error, continuation);
    }

    @Override  // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        ShazamErrorCoroutine invoked = (ShazamErrorCoroutine)this.create(((CoroutineScope)scope), ((Continuation)continuation));
        invoked.invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override  // coroutines.SuspendBlock
    public final Object invokeSuspend(Object result) {
        ResultHolder.rethrowFailure(result);
        // This follows the same order as the auth path: recognition stops before the error is
        // reported. A null message yields "ShazamKit error: null".
        this.owner.stopRecognition();
        this.owner.reportError("ShazamKit error: " + this.error.getMessage());
        return UnitValue.INSTANCE;
    }
}
