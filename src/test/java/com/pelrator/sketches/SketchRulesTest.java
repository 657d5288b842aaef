/*
 * Robolectric tests of the sketch model and SketchView that pin down three rules. The first is how
 * a LocalSketch is rescaled to another canvas size. The second is the order in which undo and redo
 * give strokes back. The third is that a sketch survives a round trip through Gson JSON unchanged.
 * Two of the tests share the same 500 by 700 sketch, built fresh by a helper for each test.
 */
package com.pelrator.sketches;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.google.gson.Gson;
import com.pelrator.sketches.models.LocalSketch;
import com.pelrator.sketches.models.PathPoint;
import com.pelrator.sketches.models.Stroke;
import com.pelrator.sketches.ui_components.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/** The sketch rules: scaling between canvas sizes, undo/redo order, the JSON round trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SketchRulesTest {

    /**
     * A fresh sketch on each call, so no test can change another's data: one red stroke of width
     * 10 on a blue background.
     */
    private static LocalSketch sketch500x700() {
        LocalSketch sketch = new LocalSketch();
        sketch.setWidth(500);
        sketch.setHeight(700);
        sketch.setBackground(Color.BLUE);
        Stroke stroke = new Stroke(Color.RED, 10, new ArrayList<>());
        // The first point lies past 700 once it is doubled, so the scaling test can see it
        // clamped.
        stroke.getPath().add(new PathPoint(300, 400));
        stroke.getPath().add(new PathPoint(100, 200));
        sketch.getStrokes().add(stroke);
        return sketch;
    }

    @Test
    public void scalingMultipliesPointsAndWidthByWidthRatioAndClampsToNewSize() {
        LocalSketch original = sketch500x700();
        // The width grows from 500 to 1000, a ratio of 2, while the height stays 700.
        LocalSketch scaled = LocalSketch.Companion.scaleToNewWidthAndHeight(original, 1000, 700);

        Stroke stroke = scaled.getStrokes().get(0);
        // The stroke width is multiplied by the width ratio: 10 times 2 gives 20.
        assertEquals(20f, stroke.getWidth().floatValue(), 0f);
        assertEquals(Color.RED, stroke.getColor());
        // (300, 400) doubles to (600, 800), and the y is clamped to the new height of 700.
        assertEquals(new PathPoint(600f, 700f), stroke.getPath().get(0));
        assertEquals(new PathPoint(200f, 400f), stroke.getPath().get(1));
        assertEquals(Integer.valueOf(1000), scaled.getWidth());
        assertEquals(Color.BLUE, scaled.getBackground());
        // The original keeps width 10, so scaling returns a new sketch and leaves its input alone.
        assertEquals(10, original.getStrokes().get(0).getWidth());
    }

    @Test
    public void undoRedoRestoresNewestFirstAndNewStrokeDropsRedo() {
        SketchView view = new SketchView(RuntimeEnvironment.getApplication());
        view.setSketchable(true);
        for (int x = 1; x <= 3; x++) SketchJobsTest.draw(view, x, x, x, x + 1);
        // The test keeps this list reference and checks it after undo and redo, so the view must
        // change the same list in place.
        List<Stroke> strokes = view.getSketch().getStrokes();

        view.undo();
        view.undo();
        // After two undos only stroke 1 is left; redo brings back the last one undone, the stroke
        // at x = 2.
        view.redo();
        assertEquals(2, strokes.size());
        assertEquals(2f, strokes.get(1).getPath().get(0).getX().floatValue(), 0f);

        SketchJobsTest.draw(view, 9, 9);
        // Drawing a new stroke cleared the redo history, so this redo does nothing and the stroke
        // at x = 3 stays gone.
        view.redo();
        assertEquals(3, strokes.size());
        assertEquals(9f, strokes.get(2).getPath().get(0).getX().floatValue(), 0f);
    }

    @Test
    public void jsonRoundTripKeepsSketch() {
        Gson mapper = new Gson();
        LocalSketch read = mapper.fromJson(mapper.toJson(sketch500x700()), LocalSketch.class);

        assertEquals(Integer.valueOf(500), read.getWidth());
        assertEquals(Integer.valueOf(700), read.getHeight());
        assertEquals(Color.BLUE, read.getBackground());
        Stroke stroke = read.getStrokes().get(0);
        assertEquals(Color.RED, stroke.getColor());
        assertEquals(10f, stroke.getWidth().floatValue(), 0f);
        assertEquals(2, stroke.getPath().size());
        assertEquals(100f, stroke.getPath().get(1).getX().floatValue(), 0f);
        assertEquals(200f, stroke.getPath().get(1).getY().floatValue(), 0f);
    }
}
