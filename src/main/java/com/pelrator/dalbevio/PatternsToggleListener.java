/*
 * Switches the patterns screen between its patterns and settings views on each click, then has the
 * activity redraw for the new mode.
 */
package com.pelrator.dalbevio;

import android.view.View;

import app.dalbevio.DalbeVioTab;

class PatternsToggleListener implements View.OnClickListener
{
	final DreamPatternsActivity activity;

	PatternsToggleListener(DreamPatternsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.viewMode == DalbeVioTab.PATTERNS)
			activity.viewMode = DalbeVioTab.SETTINGS;
		else
			activity.viewMode = DalbeVioTab.PATTERNS;
		
		activity.showCurrentMode();
	}
}
