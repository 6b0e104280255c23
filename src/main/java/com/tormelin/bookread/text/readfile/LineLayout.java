package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextLayouter;

public class LineLayout {

	public static float layoutWrappedLine(float startX, float paragraphIndent, float maxX,
			StringBuffer mVChars, float[] charWidth, int[] lineStart, float letterSpace,
			float paragraphSpace, float[] charLeft, int[] paragraphSpaceWeight) {

		// paragraphSpaceWeight: [first line, running line number]; the line number is written back on overflow
		int lineIndex = paragraphSpaceWeight[0];
		int paragraphIndex = paragraphSpaceWeight[1];
		
		int startIndex = lineStart[lineIndex];
		float lastCharY = paragraphIndent + letterSpace;

		int charLeftIndex = 0;
		for (int i = startIndex; i < mVChars.length(); i++) {
			int width = (int) charWidth[i];
			if (width == TextLayouter.HIDDEN_CHAR) {
				continue;
			}
			mVChars.charAt(i);
			if (i != startIndex && charWidth[i] < charWidth[i - 1] + 0.001f
					&& width != TextLayouter.NO_POSITION) {
				lastCharY += letterSpace + paragraphSpace;
				// On overflow, the line count reached so far is written back into slot 1 so the
				// caller can resume from it.
				if (lastCharY >= maxX) {
					paragraphSpaceWeight[1] = paragraphIndex;
					return lastCharY;
				}

				paragraphIndex++;
			}
			// Pairs of values are written as (x, y), so charLeft needs room for two floats per
			// laid-out char.
			charLeft[charLeftIndex++] = charWidth[i] + startX;
			charLeft[charLeftIndex++] = lastCharY;
		}
		return lastCharY;
	}
}
