package com.sytator.android.windows8;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

/**
 * The main screen, declared as the HOME activity.
 */
public class WIndows8 extends Home8ViewPager {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, Windows8Service.class));
	}

	/**
	 * Shows drawable on a tile's button, half the tile's height and as wide as a tile that is
	 * type squares wide.
	 */
	public void changeSize(Button btn, int drawable, int type) {
		Drawable d = getResources().getDrawable(drawable);
		d.setBounds(0, 0, Home8T.unit * type / 2, Home8T.unit / 2);
		btn.setCompoundDrawables(null, d, null, null);
	}
}
