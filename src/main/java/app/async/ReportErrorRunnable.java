/*
 * Sends an exception to a MethodChannelResult as an error reply. The code is the exception's
 * canonical class name, the message is its localized message, and there are no details. Both mode
 * branches make the same call, so mode does not change what is sent.
 */
package app.async;

import bridge.MethodChannelResult;

public final class ReportErrorRunnable implements Runnable {
    public final int mode;

    public final MethodChannelResult callback;
    public final Exception error;

    public ReportErrorRunnable(MethodChannelResult callback, Exception error, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.error(this.error.getClass().getCanonicalName(), this.error.getLocalizedMessage(), null);
                return;
            default:
                this.callback.error(this.error.getClass().getCanonicalName(), this.error.getLocalizedMessage(), null);
                return;
        }
    }
}
