/*
 * An ADLayout with no added behaviour, usable in layouts under its own name.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 菜单页的广告
 */
public class MyADLayout extends ADLayout {

	public MyADLayout(Context context) {
		super(context);
	}

	public MyADLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
