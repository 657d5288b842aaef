/*
 * Horizontal bar control whose value runs from 0 to maxValue. onDraw fills the left part of the
 * view in proportion to the value, and every touch event moves the value to the touch position and
 * redraws. A touch down asks the parent not to intercept the gesture; up and cancel release that
 * request.
 */
package ui.permission;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideValueView extends View {

  int value;
  int maxValue;
  float touchX;
  private Paint paint = new Paint();

  public SlideValueView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public int getValue() {
    return value;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();
    // Each unit spans width/maxValue pixels; for example, width 300 and maxValue 10 give 30 px per
    // unit, so value 4 fills 120 px.
    float valueWidth = (float) width / maxValue;
    Rect rect = new Rect(0, 0, (int) (value * valueWidth), height);
    canvas.drawRect(rect, paint);

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getParent() != null) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
      touchX = event.getX();
    }

    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (getParent() != null) {
        getParent().requestDisallowInterceptTouchEvent(false);
      }
      touchX = event.getX();
    }

    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      touchX = event.getX();
    }

    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      if (getParent() != null) {
        getParent().requestDisallowInterceptTouchEvent(false);
      }
      touchX = event.getX();
    }


    float width = getWidth();
    float touchFraction = touchX / width;
    float valueWidth = width / maxValue;
    float valueFraction = valueWidth / width;
    // This works out to touchX * maxValue / width, truncated; for example, x=95 on a 300-wide view
    // with maxValue 10 gives 3.
    value = (int) (touchFraction / valueFraction);

    // Touches left of the view or past its right edge are clamped into 0..maxValue.
    if (value < 0)
      value = 0;

    if (value > maxValue)
      value = maxValue;


    invalidate();

    return true;
  }

  public void setSlideNumberListener(SlideNumberListener slideNumberListener) {

  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
    invalidate();
  }

  public void setValue(int value) {
    this.value = value;
    // Only the lower bound is enforced here; onTouchEvent also caps the value at maxValue.
    if (value < 0)
      this.value = 0;
    invalidate();
  }
}
