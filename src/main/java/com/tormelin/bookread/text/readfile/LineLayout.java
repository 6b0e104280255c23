package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextLayouter;

public class LineLayout {

	public static float layoutWrappedLine(float offsetX, float top, float maxY,
			StringBuffer text, float[] charXs, int[] lineStarts, float textSize,
			float lineSpacing, float[] positions, int[] cursor) {

		// cursor: [first line, running line number]; the line number is written back on overflow
		int lineIndex = cursor[0];
		int lineNumber = cursor[1];
		
		int startIndex = lineStarts[lineIndex];
		float lastCharY = top + textSize;

		int positionIndex = 0;
		for (int i = startIndex; i < text.length(); i++) {
			int width = (int) charXs[i];
			if (width == TextLayouter.HIDDEN_CHAR) {
				continue;
			}
			if (i != startIndex && charXs[i] < charXs[i - 1] + 0.001f
					&& width != TextLayouter.NO_POSITION) {
				lastCharY += textSize + lineSpacing;
				// On overflow, the line count reached so far is written back into slot 1 so the
				// caller can resume from it.
				if (lastCharY >= maxY) {
					cursor[1] = lineNumber;
					return lastCharY;
				}

				lineNumber++;
			}
			// Pairs of values are written as (x, y), so positions needs room for two floats per
			// laid-out char.
			positions[positionIndex++] = charXs[i] + offsetX;
			positions[positionIndex++] = lastCharY;
		}
		return lastCharY;
	}
}
