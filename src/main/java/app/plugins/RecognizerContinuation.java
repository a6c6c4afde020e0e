package app.plugins;

import coroutines.ContinuationFrame;

public final class RecognizerContinuation extends ContinuationFrame {
    public int state;
    public Object result;
    public int flags;
    public final RecognitionHandler owner;

    public  RecognizerContinuation(RecognitionHandler recognitionHandler, ContinuationFrame completion) {
        super(completion);
        this.owner = recognitionHandler;
    }

    @Override // coroutines.ContinuationFrame
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while keeping the other bits, marking this frame as resumed before
        // createSession reads it.
        this.flags = Integer.MIN_VALUE | this.flags;
        return RecognitionHandler.createSession(this.owner, 0, this);
    }
}
