// Stand-in for Firebase Messaging's EnhancedIntentService (not served): a service that handles intents.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

public abstract class g_2 extends Service {
    public abstract void handleIntent(Intent intent);
}
