/*
 * A one-shot suspend block that handles a ShazamKit authentication failure. It stops recognition
 * on its RecognitionHandler, then reports the failure's message with the prefix "auth: ". create
 * copies the handler and exception into a new instance bound to the given completion. invoke runs
 * that copy's invokeSuspend at once with a unit result and returns unit, since the body never
 * suspends.
 */
package app.plugins;

import com.sytavio.shazamkit.ShazamKitMatchException;

import core.UnitValue;

import coroutines.SuspendBlock;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ResultHolder;

public final class AuthErrorCoroutine extends SuspendBlock implements Function2 {
    public final RecognitionHandler owner;
    public final ShazamKitMatchException error;

    public  AuthErrorCoroutine(RecognitionHandler recognitionHandler, ShazamKitMatchException error, Continuation continuation) {
        super(2, continuation);
        this.owner = recognitionHandler;
        this.error = error;
    }

    @Override // coroutines.SuspendBlock
    public final Continuation create(Object value, Continuation completion) {
        return new AuthErrorCoroutine(this.owner, this.error, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        AuthErrorCoroutine invoked = (AuthErrorCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        invoked.invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override // coroutines.SuspendBlock
    public final Object invokeSuspend(Object result) {
        ResultHolder.rethrowFailure(result);
        // Stop recognition, then report the error
        this.owner.stopRecognition();
        // If getMessage() returns null, Java string concatenation produces "auth: null".
        this.owner.reportError("auth: " + this.error.getMessage());
        return UnitValue.INSTANCE;
    }
}
