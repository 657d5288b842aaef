/*
 * Listener that AwokenApplication.onCreate passes to ProviderInstaller; its success and failure
 * callbacks both do nothing, so the result of the provider update is never acted on.
 */
package com.pelrator.theme;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {

    final AwokenApplication application;

    ProviderInstallCallback(AwokenApplication application) {
        this.application = application;
    }

    @Override
    public void onProviderInstalled() {}

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {}
}
