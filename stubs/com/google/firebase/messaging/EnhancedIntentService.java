// Stand-in for Firebase Messaging's EnhancedIntentService (not served): a service that handles intents.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

public abstract class EnhancedIntentService extends Service {
    public abstract void handleIntent(Intent intent);
}
