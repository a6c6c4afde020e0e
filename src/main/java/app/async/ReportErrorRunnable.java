package app.async;

import bridge.MethodChannelResult;

/**
 * Both modes answer the same way. The code is the exception's canonical class name, the message is
 * its localized message, and no details are sent.
 */
public final class ReportErrorRunnable implements Runnable {
    public final int mode;

    public final MethodChannelResult callback;
    public final Exception error;

    public  ReportErrorRunnable(MethodChannelResult callback, Exception error, int i) {
        this.mode = i;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MethodChannelResult result = this.callback;
                Exception caughtException = this.error;
                // The canonical name is null for anonymous or local exception classes, and the
                // message may be null too.
                String exceptionType = caughtException.getClass().getCanonicalName();
                String exceptionMessage = caughtException.getLocalizedMessage();
                result.error(exceptionType, exceptionMessage, null);
                return;
            default:
                MethodChannelResult result2 = this.callback;
                Exception errorDetail = this.error;
                String errorType = errorDetail.getClass().getCanonicalName();
                String errorMessage = errorDetail.getLocalizedMessage();
                result2.error(errorType, errorMessage, null);
                return;
        }
    }
}
