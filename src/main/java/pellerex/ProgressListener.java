package pellerex;

/** Told by com.pelrator.pellerex.HorizontalAnimatedProcessBar when its bar has filled up. */
public interface ProgressListener {
    void onFinished();
}
