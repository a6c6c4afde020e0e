/*
 * Reads the device's advertising info through AdvertisingIdClient and hands the answer back to a
 * MethodChannelResult on the activity's UI thread. invoke() branches once on mode. Mode 0 fetches
 * the id and posts a DispatchRunnable of kind 2. Any other mode fetches the limit-ad-tracking flag
 * and posts a DeliverResultRunnable of kind 0. If the lookup throws, a ReportErrorRunnable is
 * posted in its place, so each call replies with either a value or an error.
 */
package app.async;

import android.app.Activity;

import app.tasks.DispatchRunnable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import core.UnitValue;

import kotlin.jvm.functions.Function0;

import bridge.MethodChannelResult;

public final class AdInfoTask implements Function0<Object> {
    public final int mode;

    public final Activity activity;
    public final MethodChannelResult callback;

    /**
     * mode picks the reply: 0 sends the advertising id, and any other value sends the
     * limit-ad-tracking flag.
     */
    public AdInfoTask(Activity activity, MethodChannelResult callback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callback;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Activity currentActivity = this.activity;
                MethodChannelResult currentCallback = this.callback;
                try {
                    // AdvertisingIdClient.getAdvertisingIdInfo blocks and refuses to run on the
                    // main thread, so invoke() has to run elsewhere, and the reply goes back
                    // through runOnUiThread.
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(currentActivity).getId();
                    currentActivity.runOnUiThread(new DispatchRunnable(2, currentCallback, id));
                } catch (Exception e) {
                    currentActivity.runOnUiThread(new ReportErrorRunnable(currentCallback, e, 1));
                }
                return UnitValue.INSTANCE;
            }
            default: {
                Activity currentActivity = this.activity;
                MethodChannelResult currentCallback = this.callback;
                try {
                    boolean limitAdTracking = AdvertisingIdClient.getAdvertisingIdInfo(currentActivity).isLimitAdTrackingEnabled();
                    currentActivity.runOnUiThread(new DeliverResultRunnable(0, currentCallback, limitAdTracking));
                } catch (Exception e) {
                    currentActivity.runOnUiThread(new ReportErrorRunnable(currentCallback, e, 0));
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
