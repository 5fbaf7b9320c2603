/*
 * Moves a view to the end of its parent's child order and redraws the parent, so the view draws
 * over its siblings.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.view.View;

/**
 * Puts a view over everything else on its screen.
 */
public class TopLayer {
	public static void Present(View view) {
		view.bringToFront();
		if (view.getParent() instanceof View)
			((View) view.getParent()).invalidate();
	}
}
