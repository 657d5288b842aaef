/*
 * Runs the sketch features end to end: drawing from a new journal entry, the undo, redo, width and
 * colour controls, view and edit modes, rescaling on a screen of a different width, sharing,
 * deleting, and the single-sketch limit. Each test builds activities with the intent extras the
 * app passes between screens, feeds synthetic touch events to the canvas, and reads the result
 * back from the sketch store via `getSketchesByJournalEntry`. The plain platform application
 * replaces the manifest's one, so its start-up work does not run and the store holds only what
 * each test makes.
 */
package com.pelrator.sketches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucid_dreaming.awoken.R;
import com.pelrator.pellerex.NewJournalEntryActivity;
import com.pelrator.sketches.models.LocalSketch;
import com.pelrator.sketches.models.Stroke;
import com.pelrator.sketches.ui_components.SketchButtonView;
import com.pelrator.sketches.ui_components.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.miteno.MiteNo;
import pellerex.JournalListAdapter;

/** The sketch jobs, each driven through the screens and read back from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SketchJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are both 0 and meta state is 0; the event is recycled once it has
     * been dispatched.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One stroke through the given x,y pairs: down, moves, up. */
    static void draw(View view, float... xy) {
        // Needs at least one x,y pair and an even count. For (10,10, 40,50, 80,90) it sends down
        // at 10,10, moves to 40,50 and 80,90, and up at 80,90; the stored path then has three
        // points, not four.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NewJournalEntryActivity openEntry(long entryId) {
        Intent intent = new Intent(context, NewJournalEntryActivity.class);
        // -1 means a new entry, so no entry id extra is sent.
        if (entryId != -1) intent.putExtra("entryId", entryId);
        return Robolectric.buildActivity(NewJournalEntryActivity.class, intent).setup().get();
    }

    private SketchActivity open(Intent intent) {
        return Robolectric.buildActivity(SketchActivity.class, intent).setup().get();
    }

    private static SketchView canvas(SketchActivity activity) {
        return activity.findViewById(R.id.sketchView);
    }

    private static void pickColour(SketchActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Touches the saturation and brightness square at 90% of its width and 20% of its height,
        // then confirms, so the picked colour differs from the button's starting colour.
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth() * 0.9f, square.getHeight() * 0.2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** New entry screen, drawing box, one stroke, save: the way a user adds a first sketch. Returns the entry id. */
    private long drawFirstSketch() {
        NewJournalEntryActivity entry = openEntry(-1);
        entry.findViewById(R.id.drawing_box).performClick();
        // The drawing box starts SketchActivity; the entry id is read back from that intent's
        // journalEntrySource extra, -1 if absent.
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(SketchActivity.class.getName(), started.getComponent().getClassName());
        SketchActivity sketch = open(started);
        draw(canvas(sketch), 10, 10, 40, 50, 80, 90);
        sketch.findViewById(R.id.accept_changes_button).performClick();
        assertTrue(sketch.isFinishing());
        return started.getLongExtra("journalEntrySource", -1);
    }

    private LocalSketch stored(long entryId) {
        List<LocalSketch> sketches = MiteNo.INSTANCE.getSketchesByJournalEntry(context, entryId);
        // Each caller expects exactly one stored sketch for the entry.
        assertEquals(1, sketches.size());
        return sketches.get(0);
    }

    @Test
    public void drawAndSaveKeepsStrokesAndShowsSignInJournalList() {
        long entryId = drawFirstSketch();

        Stroke stroke = stored(entryId).getStrokes().get(0);
        // A stroke drawn without changing any control is stored white with width 10.
        assertEquals(Color.WHITE, stroke.getColor());
        assertEquals(10f, stroke.getWidth().floatValue(), 0f);
        assertEquals(3, stroke.getPath().size());
        assertEquals(80f, stroke.getPath().get(2).getX().floatValue(), 0f);

        // The empty string is passed through to the list adapter unchanged; the only entry must
        // show the sketch sign in its row.
        JournalListAdapter list = new JournalListAdapter(context, "");
        assertEquals(1, list.getCount());
        View row = list.getView(0, null, new FrameLayout(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.sketchSign).getVisibility());
    }

    @Test
    public void editControlsChangeWhatIsDrawnNext() {
        // Entry id 7 is only a key here; saving stores the sketch under it without a journal entry
        // existing.
        SketchActivity activity = open(new Intent(context, SketchActivity.class).putExtra("journalEntrySource", 7L));
        SketchView view = canvas(activity);
        SketchButtonView redo = activity.findViewById(R.id.redoButton);
        View controls = activity.findViewById(R.id.controlsContainer);
        int[] at = new int[2];
        controls.getLocationInWindow(at);
        // The controls must have height and sit fully inside the window's decor view.
        assertTrue(controls.getHeight() > 0 && at[1] + controls.getHeight() <= activity.getWindow().getDecorView().getHeight());
        draw(view, 10, 10, 20, 20);

        activity.findViewById(R.id.undoButton).performClick();
        assertEquals(0, view.getSketch().getStrokes().size());
        // After undo the redo icon is active; after redo nothing is left to redo, so the inactive
        // icon returns.
        assertEquals(R.drawable.sketch_redo, shadowOf(redo.getDrawable()).getCreatedFromResId());
        redo.performClick();
        assertEquals(1, view.getSketch().getStrokes().size());
        assertEquals(R.drawable.sketch_redo_inactive, shadowOf(redo.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.strokeWidthButton).performClick();
        idle();
        View slider = activity.findViewById(R.id.widthStrokeSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Dragging to the slider's middle and lifting sets the width; the next stroke is stored at
        // 81 while the first stays at 10.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, 5);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 5);
        draw(view, 30, 30, 40, 40);

        pickColour(activity, R.id.strokeColorButton);
        int strokeColour = ((SketchButtonView) activity.findViewById(R.id.strokeColorButton)).getColor();
        assertNotEquals(Color.WHITE, strokeColour);
        draw(view, 50, 50, 60, 60);

        pickColour(activity, R.id.backgroundColorButton);
        int background = ((SketchButtonView) activity.findViewById(R.id.backgroundColorButton)).getColor();
        assertNotEquals(Color.BLACK, background);

        activity.findViewById(R.id.accept_changes_button).performClick();
        LocalSketch saved = stored(7L);
        List<Stroke> strokes = saved.getStrokes();
        assertEquals(3, strokes.size());
        assertEquals(10f, strokes.get(0).getWidth().floatValue(), 0f);
        assertEquals(81f, strokes.get(1).getWidth().floatValue(), 0f);
        // The second stroke is still white because the colour is only changed after it was drawn.
        assertEquals(Color.WHITE, strokes.get(1).getColor());
        assertEquals(strokeColour, strokes.get(2).getColor());
        assertEquals(background, saved.getBackground());
    }

    @Test
    public void entryScreenShowsSketchAndReopensItInViewThenEditMode() {
        long entryId = drawFirstSketch();
        LocalSketch saved = stored(entryId);

        NewJournalEntryActivity entry = openEntry(entryId);
        ViewGroup shown = entry.findViewById(R.id.sketchList);
        assertEquals(1, shown.getChildCount());
        shown.getChildAt(0).performClick();
        SketchActivity activity = open(shadowOf(entry).getNextStartedActivity());

        SketchView view = canvas(activity);
        // Reopened from the entry screen, the sketch shows in view mode: no controls, and a drag
        // adds no stroke.
        assertEquals(View.GONE, activity.findViewById(R.id.controlsContainer).getVisibility());
        assertEquals(saved.getStrokes().get(0).getPath(), view.getSketch().getStrokes().get(0).getPath());
        draw(view, 5, 5, 6, 6);
        assertEquals(1, view.getSketch().getStrokes().size());

        // Edit mode shows the controls, so the same drag adds a stroke; accepting brings the edit
        // button back and stores two strokes.
        activity.findViewById(R.id.edit_entry_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controlsContainer).getVisibility());
        draw(view, 5, 5, 6, 6);
        activity.findViewById(R.id.accept_changes_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_entry_button).getVisibility());
        assertEquals(2, stored(entryId).getStrokes().size());
    }

    @Test
    public void discardOnAScreenOfAnotherWidthShowsTheStoredSketchScaled() {
        long entryId = drawFirstSketch();
        LocalSketch saved = stored(entryId);
        // A 480dp-wide screen forces the stored sketch to be shown rescaled, so its width must
        // differ from the saved one.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        SketchActivity activity = open(new Intent(context, SketchActivity.class)
                .putExtra("journalEntrySource", entryId).putExtra("currentDreamSketchEntryId", saved.getDatabaseEntryId()));
        SketchView view = canvas(activity);
        LocalSketch shown = view.getSketch();
        assertNotEquals(saved.getWidth(), shown.getWidth());

        activity.findViewById(R.id.edit_entry_button).performClick();
        activity.findViewById(R.id.discard_changes_button).performClick();
        // Discarding must restore the strokes as shown on this screen, not the stored unscaled
        // ones.
        assertEquals(shown.getStrokes(), view.getSketch().getStrokes());
    }

    @Test
    public void shareSendsPngAndDeleteRemovesSketch() {
        long entryId = drawFirstSketch();
        long sketchId = stored(entryId).getDatabaseEntryId();
        SketchActivity activity = open(new Intent(context, SketchActivity.class)
                .putExtra("journalEntrySource", entryId).putExtra("currentDreamSketchEntryId", sketchId));

        activity.findViewById(R.id.share_entry_button).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared PNG goes through the app's file provider and must be a non-empty file in the
        // cache directory.
        assertEquals("com.lucid_dreaming.awoken.fileprovider", uri.getAuthority());
        assertTrue(new File(context.getCacheDir(), uri.getLastPathSegment()).length() > 0);

        activity.findViewById(R.id.delete_entry_button).performClick();
        // Deletion happens only after the confirm dialog's positive button; the screen then
        // finishes and the store reports no sketch for the entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.dream_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MiteNo.INSTANCE.getSketchesByJournalEntry(context, entryId).size());
        assertEquals(false, MiteNo.hasSketch(context, entryId));
    }

    @Test
    public void withoutUpgradeSecondSketchIsRefused() {
        long entryId = drawFirstSketch();
        NewJournalEntryActivity entry = openEntry(entryId);
        entry.findViewById(R.id.edit_entry_button).performClick();
        while (shadowOf(entry).getNextStartedActivity() != null) ;
        entry.findViewById(R.id.drawing_box).performClick();

        // With one sketch already stored, the drawing box shows the upgrade toast instead of
        // opening the canvas.
        assertEquals(context.getString(R.string.sketch_upgrade), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
