package com.solsatra.android.ANMP.GloftMMHM;

/**
 * Plain holder for a text, its rectangle and an index. It has no behaviour.
 */
class ComponentInfo{
	public String text;
	public int left;
	public int top;
	public int width;
	public int height;
	public int index;
}
