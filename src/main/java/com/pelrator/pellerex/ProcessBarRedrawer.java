/*
 * Posted by the progress bar's onDraw, it invalidates the bar so the next frame is drawn.
 */
package com.pelrator.pellerex;

class ProcessBarRedrawer implements Runnable {
    
	final HorizontalAnimatedProcessBar bar;
	
	ProcessBarRedrawer(HorizontalAnimatedProcessBar bar) {
		this.bar = bar;
	}
    
	@Override
    public void run() {
    	this.bar.invalidate();
    } 
    
	
}
