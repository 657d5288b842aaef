/*
 * Immutable result that pairs a Status with a header string: the status-only constructor leaves
 * the header empty, while the header constructor always reports RESULT_SUCCESS.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.Nonnull;

/**
 * Result with the Spatula header value.
 */
public final class zzbv implements ProxyApi.SpatulaHeaderResult {
    private final Status zza;
    private final String zzb;

    public zzbv(@Nonnull Status status) {
        this.zza = Preconditions.checkNotNull(status);
        // A status-only result carries an empty string rather than null, so callers of
        // getSpatulaHeader need no null check.
        this.zzb = "";
    }

    public zzbv(@Nonnull String spatula) {
        this.zzb = Preconditions.checkNotNull(spatula);
        this.zza = Status.RESULT_SUCCESS;
    }

    @Override
    public final String getSpatulaHeader() {
        return zzb;
    }

    @Override
    public final Status getStatus() {
        return zza;
    }
}
