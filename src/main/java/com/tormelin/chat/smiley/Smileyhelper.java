package com.tormelin.chat.smiley;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * The smileys: each a code in the text (such as "[微笑]") that shows as its picture.
 */
public class Smileyhelper {
	private static Smileyhelper instance;

	final String[] codes;
	final Drawable[] images;

	private Smileyhelper(Resources res) {
		codes = res.getStringArray(R.array.smiley_codes);
		TypedArray array = res.obtainTypedArray(R.array.smiley_images);
		images = new Drawable[codes.length];
		// Codes and images are matched by index, so the images array has at least as many entries
		// as there are codes.
		for (int i = 0; i < codes.length; i++) {
			images[i] = array.getDrawable(i);
		}
		// Hands the typed array back; it must not be read after this.
		array.recycle();
	}

	public static synchronized Smileyhelper getInstance() {
		if (instance == null) {
			// ApplicationInit.appContext must be set before the first call.
			instance = new Smileyhelper(ApplicationInit.appContext.getResources());
		}
		return instance;
	}

	/** Puts each smiley code of text that has no picture yet under its picture, as tall as a line. */
	public SpannableStringBuilder addSmileySpans(SpannableStringBuilder text) {
		String plain = text.toString();
		// 20 dp; e.g. 40 pixels at density 2.0.
		int size = (int) (ApplicationInit.appContext.getResources().getDisplayMetrics().density * 20);
		for (int i = 0; i < codes.length; i++) {
			// Searching again from at + 1 also finds occurrences that overlap.
			for (int at = plain.indexOf(codes[i]); at >= 0; at = plain.indexOf(codes[i], at + 1)) {
				// Ranges that already carry a picture are skipped, so the calls on each edit never
				// add one twice.
				if (text.getSpans(at, at + codes[i].length(), ImageSpan.class).length == 0) {
					Drawable image = images[i].getConstantState().newDrawable();
					image.setBounds(0, 0, size, size);
					// Exclusive at both ends, so text typed next to a code does not join its span.
					text.setSpan(new ImageSpan(image), at, at + codes[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return text;
	}
}
