/*
 * Builds a client for an API that takes no options: the generic factory method casts the options
 * object and hands off to a typed method, which builds the client from the context, looper and
 * both connection listeners.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zze;
import com.google.android.gms.internal.zzjq;

final class Auth$4 implements Api.zza {
    Auth$4() {
    }

    @Override
    public int getPriority() {
        // Reports the largest possible int as the priority.
        return Integer.MAX_VALUE;
    }

    @Override
    public Api.Client zza(Context context, Looper looper, zze clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // A null options value passes the cast, but any object that is not NoOptions throws
        // ClassCastException here.
        return zzf(context, looper, clientSettings, (Api.ApiOptions.NoOptions) options, connectedListener, connectionFailedListener);
    }

    // Client settings and options are not passed on to the client.
    public zzjq zzf(Context context, Looper looper, zze clientSettings, Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        return new zzjq(context, looper, connectedListener, connectionFailedListener);
    }
}
