package app.async;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureGeneratorBackedSignatureProducer;

import playback.ProgressTicker;

import bridge.MethodChannelResult;

/**
 * The mode decides how target is cast. 0 boxes the flag into a MethodChannelResult, 1 starts or
 * stops a ProgressTicker, and the other modes hand the flag to a method of the target. A target of
 * the wrong type throws ClassCastException in run().
 */
public final class DeliverResultRunnable implements Runnable {
    public final int mode;

    public final Object target;
    public final boolean flag;

    /**
     * Always mode 1, so target must be a ProgressTicker.
     */
    public DeliverResultRunnable(boolean flag, ProgressTicker target) {
        this.mode = 1;
        this.flag = flag;
        this.target = target;
    }

    public DeliverResultRunnable(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override // Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MethodChannelResult methodChannelResult = (MethodChannelResult) this.target;
                methodChannelResult.success(this.flag);
                break;
            case 1:
                ProgressTicker receiver = (ProgressTicker) this.target;
                if (this.flag) {
                    // A repeated true while already ticking posts nothing, so this path queues
                    // only one delayed tick.
                    if (!receiver.ticking) {
                        receiver.ticking = true;
                        receiver.tick();
                        // Ticks once now and again after 1000 ms.
                        receiver.handler.postDelayed(receiver.tickRunnable, 1000L);
                        return;
                    }
                    return;
                }
                receiver.stop();
                break;
            case 2:
                AudioRendererEventListener.EventDispatcher dispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                dispatcher.skipSilenceEnabledChanged(this.flag);
                break;
            default:
                SignatureGeneratorBackedSignatureProducer self = (SignatureGeneratorBackedSignatureProducer) this.target;
                self.processBufferToSignature(this.flag);
                break;
        }
    }
}
