// Stand-in for androidx.media3's NetworkTypeObserver (media3 is not served): the network type from the
// platform's ConnectivityManager; a() is the first callback a new listener gets.
package androidx.media3.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeObserver {
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_OFFLINE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_ETHERNET = 7;

    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    private final Context context;

    public NetworkTypeObserver(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_TYPE_OFFLINE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_TYPE_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return NETWORK_TYPE_ETHERNET;
        // Cellular and other connected networks give NETWORK_TYPE_UNKNOWN here, while media3
        // reports a cellular generation or NETWORK_TYPE_OTHER.
        return NETWORK_TYPE_UNKNOWN;
    }

    public static void a(NetworkTypeObserver observer, Listener listener) {
        listener.onNetworkTypeChanged(observer.getNetworkType());
    }
}
