package garvera;

/**
 * Gets the outcome of SyncTask's sign-in check.
 */
public interface AuthCallback {
    void onStatus(String info);

    /**
     * registered: the account is a user of the dream cloud; error: null on success;
     * freshAccount: the account was just picked (SyncTask's freshAccount).
     */
    void onAuthResult(boolean registered, String error, boolean freshAccount);
}
