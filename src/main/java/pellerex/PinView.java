/*
 * Acts as a TextWatcher on the PIN field and redraws four markers after each edit, filling one per
 * typed character; only the length is read, never the characters themselves.
 */
package pellerex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The four PIN places of the journal lock, filled as the PIN field is typed into; reset() empties
 * them.
 */
public class PinView extends TextView implements TextWatcher {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public void reset() {
        show(0);
    }

    private void show(int typed) {
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            places.append(i < typed ? "\u25CF " : "\u25CB ");
        }
        // trim drops the space left after the last marker.
        setText(places.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input longer than four fills all four markers, since each place fills when its index is
        // below the count.
        show(s.length());
    }
}
