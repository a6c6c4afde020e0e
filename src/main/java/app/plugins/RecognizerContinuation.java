package app.plugins;

import coroutines.ContinuationFrame;

public final class RecognizerContinuation extends ContinuationFrame {
    public int state;
    public Object result;
    public int flags;
    public final RecognitionHandler owner;

    public  RecognizerContinuation(RecognitionHandler recognitionHandler, ContinuationFrame aContinuation) {
        super(aContinuation);
        this.owner = recognitionHandler;
    }

    @Override // coroutines.ContinuationFrame
    public final Object invokeSuspend(Object aResult) {
        this.result = aResult;
        // Sets the sign bit while keeping the other bits, marking this frame as resumed before
        // onResultsReceived reads it.
        this.flags = Integer.MIN_VALUE | this.flags;
        return RecognitionHandler.onResultsReceived(this.owner, 0, this);
    }
}
