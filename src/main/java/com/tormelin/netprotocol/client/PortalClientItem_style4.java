/*
 * Wraps a style-4 portal list item with display-ready text. The copying constructor takes every
 * wire field from a ProtocolData.PortalItem_Style4 and then calls turn(). turn() converts the raw
 * strings into styled CharSequences held in the trailing-underscore fields. setsearchKey then
 * rewrites four of those fields so that characters from a search key are drawn in the common blue
 * text color. The order matters: turn() must run before setsearchKey, because a later turn()
 * rebuilds the fields from the raw values and drops any highlighting.
 */
package com.tormelin.netprotocol.client;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalClientItem_style4 extends ProtocolData.PortalItem_Style4 implements Turnable {

	/**
	 * Styled counterparts of the raw fields, filled by turn(); subTitle_ and statInfo_ are never
	 * changed by search highlighting.
	 */
	public CharSequence subTitle_;
	public CharSequence statInfo_;
	public CharSequence title_;
	public CharSequence updateInfo_;
	public CharSequence author_;

	public CharSequence introduce_;

	public String searchKey;

	public PortalClientItem_style4() {
	}

	public PortalClientItem_style4(ProtocolData.PortalItem_Style4 item) {
		super();
		this.img = item.img;
		this.title = item.title;
		this.subTitleIcon = item.subTitleIcon;
		this.subTitle = item.subTitle;
		this.introduce = item.introduce;
		this.updateInfo = item.updateInfo;
		this.star = item.star;
		this.statInfo = item.statInfo;
		this.rightIcon = item.rightIcon;
		this.rightInfo = item.rightInfo;
		this.rightAction = item.rightAction;
		this.href = item.href;
		this.iD = item.iD;
		this.rightImg = item.rightImg;
		this.rightImgText = item.rightImgText;
		this.backGroundHref = item.backGroundHref;
		this.imgType = item.imgType;
		this.showType = item.showType;
		this.isRecommend = item.isRecommend;
		this.rightModel = item.rightModel;
		this.msgCount = item.msgCount;
		this.upCount = item.upCount;
		this.rewardCoin = item.rewardCoin;
		this.chapterID = item.chapterID;
		this.maskImg = item.maskImg;

		this.author = item.author;
		this.cName = item.cName;
		this.wordCount = item.wordCount;
		// Conversion runs here once; the no-argument constructor leaves the styled fields null
		// until turn() is called.
		turn();
	}

	@Override
	public void turn() {

		IDrawablePullover drawablePullover = DrawablePuller.getInstance();

		// Icons that formatStyle embeds in subtitle and stat text are sized to this dimension; the
		// author text uses a separate width dimension below.
		int coinIconSize = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.book_list_coin);

		subTitle_ = StyleHelper.formatStyle(ApplicationInit.appContext, subTitle, drawablePullover, coinIconSize);
		statInfo_ = StyleHelper.formatStyle(ApplicationInit.appContext, statInfo, drawablePullover, coinIconSize);
		title_ = title;
		// An empty or null HTML field becomes "", so the highlighting step gets a non-null
		// sequence for these two fields.
		updateInfo_ = TextUtils.isEmpty(updateInfo) ? "" : Html.fromHtml(StyleHelper.formatHtml(updateInfo));
		introduce_ = TextUtils.isEmpty(introduce) ? "" : Html.fromHtml(StyleHelper.formatHtml(introduce));

		int authorW = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.win_form_author_width);
		author_ = StyleHelper.formatStyle(ApplicationInit.appContext, author, drawablePullover, authorW);

	}

	public void setsearchKey(String sesearchKey) {
		this.searchKey = sesearchKey;
		// Each call wraps the current styled value, so a second call layers the spans of both keys
		// on the same text.
		updateInfo_ = this.generateColorString(updateInfo_, searchKey);
		introduce_ = this.generateColorString(introduce_, searchKey);
		title_ = this.generateColorString(title_, searchKey);
		author_ = this.generateColorString(author_, searchKey);
	}

	private CharSequence generateColorString(CharSequence source, String search) {
		final Context context = ApplicationInit.appContext;
		SpannableString span = new SpannableString(source);
		try {
			// The key becomes a character class, so each single character of the key matches on
			// its own: key "ab" highlights every a and every b, not only the pair. An empty key
			// gives "[]", which fails to compile; the exception is caught and the text comes back
			// without highlights.
			Pattern p = Pattern.compile("[" + search + "]");
			Matcher m = p.matcher(span);
			while (m.find()) {
				span.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue)), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// A RelativeSizeSpan of 1f keeps the size unchanged and only forces the blue color
				// into both the draw paint and the measure paint, on top of the foreground span.
				span.setSpan(new RelativeSizeSpan(1f) {
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.common_text_blue));
					}

					public void updateMeasureState(TextPaint ds) {
						super.updateMeasureState(ds);
						ds.setColor(context.getResources().getColor(R.color.common_text_blue));
					}
				}, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			Logger.error("$$$ Pattern Throw Exception");
		}
		return span;
	}
}
