// Stand-in for google-api-client-android's GoogleAccountCredential, whose real sign-in needs Play
// services. It keeps the chosen account and sends "Authorization: Bearer <account name>"; like the
// real token fetch, it fails each request for an account that is not a Google ("com.google") one.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;

public class GoogleAccountCredential implements HttpRequestInitializer {
  private Account selectedAccount;

  private GoogleAccountCredential() {
  }

  public static GoogleAccountCredential usingAudience(Context context, String audience) {
    return new GoogleAccountCredential();
  }

  public final GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
    this.selectedAccount = selectedAccount;
    return this;
  }

  public final Intent newChooseAccountIntent() {
    return AccountManager.newChooseAccountIntent(
        selectedAccount, null, new String[] {"com.google"}, null, null, null, null);
  }

  @Override
  public void initialize(HttpRequest request) throws IOException {
    if (selectedAccount != null && !"com.google".equals(selectedAccount.type)) {
      throw new IOException("No token for an account of type " + selectedAccount.type);
    }
    if (selectedAccount != null) {
      request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
    }
  }
}
