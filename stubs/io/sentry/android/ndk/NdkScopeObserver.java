// Stand-in for sentry-android-ndk's NdkScopeObserver (an AAR, not served as a jar). There is no native
// layer here, so h() (the addAttachment task) keeps the attachment.
package io.sentry.android.ndk;

import io.sentry.Attachment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NdkScopeObserver {
    public final List<Attachment> attachments = new CopyOnWriteArrayList<>();

    public static void h(NdkScopeObserver observer, byte[] bytes, String filename) {
        observer.attachments.add(new Attachment(bytes, filename));
    }
}
