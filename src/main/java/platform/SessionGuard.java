package platform;

/** The journal's PIN lock state, answered by the hub (AwokenPagerActivity). */
public interface SessionGuard {
    boolean isSessionLocked();

    void clearSessionFlag();
}
