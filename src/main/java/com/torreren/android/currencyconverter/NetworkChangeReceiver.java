/*
 * Reacts to connectivity broadcasts. When a network is connected and the context is a
 * FragmentActivity, it asks every attached currency converter fragment to fetch rates again.
 */
package com.torreren.android.currencyconverter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Registered by FragmentCurrencyConverter on its activity: when the connection comes back, the
 * converter fetches the rates again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network, info is null and the broadcast is
        // ignored.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The fragments can only be reached through a FragmentActivity, so a receiver given any
        // other context does nothing.
        if (info == null || !info.isConnected() || !(context instanceof FragmentActivity)) {
            return;
        }
        // Every converter fragment currently attached to the activity is told to fetch again.
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCurrencyConverter) {
                ((FragmentCurrencyConverter) fragment).fetchCurrencyData();
            }
        }
    }
}
