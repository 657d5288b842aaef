package garvera;

/**
 * Gets the outcome of a registration (RegistrationTask).
 */
public interface StatusCallback {
    void onStatus(String status);

    void onResult(boolean registered, String error);
}
