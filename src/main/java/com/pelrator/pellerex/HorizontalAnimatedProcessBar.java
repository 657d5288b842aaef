package com.pelrator.pellerex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lucid_dreaming.awoken.R;

import pellerex.ProgressListener;

/**
 * Bar that fills from left to right over 7500 ms after start(), then calls the listener's
 * onFinished once the end time is reached.
 */
public class HorizontalAnimatedProcessBar extends View {

	int color;
	
	/**
	 * The Paint is static, so every bar shares one color; each new bar sets it again in its
	 * constructor.
	 */
	static Paint paint = new Paint();
	
	ProgressListener listener;
	
	public HorizontalAnimatedProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyThemeColor();
	}

	private void applyThemeColor(){
		color = ContextCompat.getColor(getContext(), R.color.theme_secondary);
		paint.setColor(color);
	}
	
	Handler handler = new Handler();
	
	boolean running = false;
	
	public void start(ProgressListener listener) {
		this.listener = listener;
		running = true;
		startTime = System.currentTimeMillis();
		endTime = startTime + 7500;  // Duration of the bar in ms
		invalidate();
	}
	
	public void stop() {
		running = false;
		invalidate();
	}
	
	long endTime = 0;
	long startTime = 0;
	
    @Override
    public void onDraw(Canvas canvas) {
    	
        // Now
        long now = System.currentTimeMillis();

        // After stop() nothing is drawn and no redraw is posted, so the redraw loop ends here.
        if(running == false) {
        	return;
        }
        
        // Progress Ratio
        double progress = 1 - ((double) (endTime - now) / 7500);
        
        // At or past endTime the ratio reaches 1, so it is clamped to a full bar and the listener
        // is told.
        if((endTime - now) <= 0) {
        	if(listener != null) {
        		this.listener.onFinished();
        	}
        	progress = 1.0;
        }
        
        // Width
        int w = getWidth();
        int h = getHeight();
        
        // New width
        int width = (int) (w * progress); 
        
        Rect r = new Rect(0, 0, width, h);
        canvas.drawRect(r, paint);
        
        // At full width no further redraw is posted, so the animation stops by itself.
        if(progress >= 1.0f) {
            
        } else {
        	long then = System.currentTimeMillis();
        	long delta = then - now;
        	
        	long frameDuration = 2;
        	
        	// Keeps redraws at least 2 ms apart. For example, if this draw took 1 ms, the next
        	// redraw waits 1 ms more.
        	if(delta < frameDuration) {
        		delta = frameDuration - delta;
        	} else {
        		delta = 0;
        	}
        	
        	handler.postDelayed(new ProcessBarRedrawer(this), delta);
        }
        
    }
	
}
