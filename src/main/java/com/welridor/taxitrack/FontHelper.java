package com.welridor.taxitrack;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {

	// Sets the font of the asset path on every TextView (buttons and edit fields too) under root.
	public static void applyFont(Context context, View root, String fontPath) {
		applyTypeface(root, Typeface.createFromAsset(context.getAssets(), fontPath));
	}

	private static void applyTypeface(View view, Typeface typeface) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(group.getChildAt(i), typeface);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
	}
}
