/*
 * Classifies the device's current connection as a NetworkType so callers can ask whether the app
 * is online. getNetworkType asks ConnectivityManager. On Android 10 and later it reads the
 * network's capabilities; before that it reads NetworkInfo and the telephony radio type. isOnline
 * runs the check against the application instance. The broadcast callback does nothing.
 */
package app.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenleto.KB.App;

public class NetworkReceiver extends BroadcastReceiver {


    public static final String TAG = NetworkReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public enum NetworkType{
        unknown("unknown"),offline("offline"),twoG("2g"),threeG("3g"),fourG("4g"),fiveG("5g"),wifi("wifi");

        NetworkType(String type){}

        /**
         * Only unknown and offline count as disconnected; every other type, 2G included, counts as
         * connected.
         */
        public boolean isConnected(){
            return this != unknown && this != offline;
        }
    }

    /**
     * Uses the application instance as the context, so no activity or view is needed.
     */
    public static boolean isOnline() {
        Context context = App.getInstance();
        return getNetworkType(context).isConnected();
    }


    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // On API 29 and later only transports are checked, in the order cellular, wifi,
            // ethernet. A network with both cellular and wifi takes the cellular branch. A
            // transport matching none of the three falls through to unknown at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Network network = cm.getActiveNetwork();
                final NetworkCapabilities nwc = cm.getNetworkCapabilities(network);
                if (nwc != null) {
                    if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return NetworkType.fourG;
                    } else if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return NetworkType.wifi;
                    } else if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return NetworkType.fiveG;
                    }
                } else {
                    // With no capabilities, as when there is no active network, this path returns
                    // unknown, while the older path below returns offline.
                    return NetworkType.unknown;
                }
            } else {
                // Before API 29, only wifi and mobile connections are mapped; any other connection
                // type ends at unknown.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return NetworkType.offline;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.wifi;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tmg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The radio technology picks the generation. For example, HSPA gives threeG
                    // and LTE gives fourG, and any unlisted code gives unknown.
                    switch (tmg.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NetworkType.twoG;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return NetworkType.threeG;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NetworkType.fourG;
                        default:
                            return NetworkType.unknown;
                    }
                }
            }
        } catch (SecurityException e) {
            // A missing permission, or any other exception, is logged and the method returns
            // unknown instead of throwing.
            Log.e(TAG, "ACCESS_NETWORK_STATE permission is missing");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NetworkType.unknown;
    }

}
