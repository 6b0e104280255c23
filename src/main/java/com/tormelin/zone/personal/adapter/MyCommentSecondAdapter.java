/*
 * Fills the rows of a list of replies to the user's comments. Each row shows the replier, the
 * reply text, and the original comment it answers, with that comment's author, title, book, star
 * score and text. getView binds each ProtocolData.Response_30020_Item to a view holder, which is
 * kept in the row's tag and reused when a recycled row carries one. Comment bodies go through
 * setComment and setContent, which parse smiley and markup text off the main thread in a
 * ContentTask and use the TextView's tag to drop late results. Clicks on the row, the reply button
 * and the book link go to NdActionHandler with URLs from the item, passed through UrlFormatter.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ContentSpanHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.UrlFormatter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

public class MyCommentSecondAdapter extends BaseAdapter {
	
	
	private IDrawablePullover mDrawablePullover;
	private LayoutInflater mInflater;
	/**
	 * Backs getCount and getView. setList only swaps this reference, so the rows change the next
	 * time the list is redrawn.
	 */
	private List<ProtocolData.Response_30020_Item> list;
	/**
	 * Used for resources, and cast to Activity in every click handler, so clicks need an Activity
	 * here.
	 */
	Context context;
	
	
	public MyCommentSecondAdapter(Context context,List<ProtocolData.Response_30020_Item> list,IDrawablePullover drawablePullover){
		this.mInflater= LayoutInflater.from(context);
		this.list=list;
		this.mDrawablePullover=drawablePullover;
		this.context=context;
	}
	public void setList(List<ProtocolData.Response_30020_Item> list){
		this.list=list;
	}
	
	public List<ProtocolData.Response_30020_Item> getList(){
		return list;
	}

	@Override
	public int getCount() {
		// The list must not be null, or this throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The holder created on the next line is replaced by the one in the view's tag whenever
		// that tag holds a MyCommentViewHolder.
		ProtocolData.Response_30020_Item item=list.get(position);
		MyCommentViewHolder viewHolder = new MyCommentViewHolder();
		// A new row is inflated when there is no view to recycle, or when the recycled view's tag
		// is not a holder of this type.
		if (convertView == null
				|| (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder))) {
			view = mInflater.inflate(R.layout.my_comment_list_item_reply, null);
			viewHolder.init(view);
			view.setTag(viewHolder);

		} else {
			view = convertView;
		}
		if (view.getTag() instanceof MyCommentViewHolder) {
			viewHolder = (MyCommentViewHolder) view.getTag();
		}

		viewHolder.comment_time.setText(item.sendTime);
		viewHolder.userName.setText(item.senderName);

		// The "reply to" text followed by the original comment's author; the reply is checked for
		// this prefix.
		String replyUser=context.getResources().getString(R.string.reply_to)+item.child.senderName;
		String userComment=item.content;
		// If the reply starts with that prefix, the text up to the first ": " is dropped and the
		// "reply to you" text is put in front. For "<prefix>: nice", the substring starts one past
		// the colon, so " nice" keeps its leading space. If no ": " exists, indexOf gives -1 and
		// the whole text is kept.
		int index=userComment.indexOf(replyUser);
		if(index==0){
			userComment=userComment.substring(userComment.indexOf(": ")+1,userComment.length());
			userComment=context.getResources().getString(R.string.reply_to_you)+userComment;
		}else{
			userComment=context.getResources().getString(R.string.reply_to_you)+userComment;
		}
		// Stars show only for a score above zero; zero or a negative score hides the whole score
		// area.
		if(item.child.score>0){
			viewHolder.score_container.setVisibility(View.VISIBLE);
			setStarScores(viewHolder.stars, viewHolder.score, item.child.score);
		}else  {
			viewHolder.score_container.setVisibility(View.GONE);
		}
		setComment(viewHolder.user_comment, userComment);
		viewHolder.comment_user_name.setText(item.child.senderName);
		viewHolder.bookname.setText("《"+item.child.bookName+"》");
		// An empty book name hides the name and icon with INVISIBLE, so the space they take stays
		// in the layout.
		if(TextUtils.isEmpty(item.child.bookName)){
			viewHolder.bookreadimg.setVisibility(View.INVISIBLE);
			viewHolder.bookname.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.bookreadimg.setVisibility(View.VISIBLE);
			viewHolder.bookname.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(item.child.title)){
			viewHolder.comment_title.setText(item.child.title);
			viewHolder.comment_title.setVisibility(View.VISIBLE);
		}else{
			viewHolder.comment_title.setVisibility(View.GONE);
		}
		setComment(viewHolder.comment_user_comment, item.child.content);
		viewHolder.user_comment_time.setText(item.child.sendTime);
		viewHolder.comment_time.setText(item.sendTime);
		// The avatar loads through mDrawablePullover, with the default avatar as placeholder.
		setHeader(viewHolder.user_img, item.senderHeader, true);
		// The VIP badge shows only when isVip is exactly 1.
		viewHolder.vip_icon.setVisibility(item.isVip==1?View.VISIBLE:View.GONE);
		// These values are taken now, when the row is bound, so each listener acts on this row's
		// item.
		final String replyUrl = item.replyUrl;
		final String commentUrl=item.commentUrl;
		final String detailUrl=item.detailUrl;
		final String bookName=item.child.bookName;
		View.OnClickListener bookreadclick=null;
		// With no book name the listener stays null, so setOnClickListener(null) removes a
		// listener left on a recycled row.
		if(TextUtils.isEmpty(bookName))
			bookreadclick=null;
		else
			bookreadclick = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String url=UrlFormatter.format(detailUrl);
					NdActionHandler.from((Activity)context).execute(null, url,null,null, true);
				}		
			};
			final String toName =  item.senderName;
			viewHolder.bookread.setOnClickListener(bookreadclick);
			// Opens a reply addressed to the item's sender, using the item's reply URL.
			viewHolder.user_comment_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String url = UrlFormatter.format(replyUrl);
				NdActionHandler.startReply((Activity)context, url , toName,null,null);
			}
			
		});
		
		// Tapping anywhere else on the row opens the comment URL.
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String url = UrlFormatter.format(commentUrl);
				NdActionHandler.from((Activity)context).execute(null, url, null,null, true);
			}
		});
		
		return view;
	}
	
    /**
     * Holds the row's child views, looked up once in init; getView reads it back from the view's
     * tag.
     */
    public class MyCommentViewHolder {
        TextView userName;
        TextView user_comment;
        TextView comment_time;
        RoundedImageView user_img;
        TextView comment_user_name;
        TextView comment_user_comment;
        TextView comment_title;
        TextView score;
        RatingBar ratingBar;
        TextView stars;
        Button user_comment_button;
        View score_container;
        TextView reply_user;
        TextView user_comment_time;
        TextView bookname;
        View bookread;
        View bookreadimg;
        View vip_icon;
        
        void init(View viewPanel){
        	userName = (TextView)viewPanel.findViewById(R.id.user_name);
        	user_comment = (TextView)viewPanel.findViewById(R.id.user_comment);
        	user_comment_time = (TextView)viewPanel.findViewById(R.id.user_comment_time);
        	comment_time = (TextView)viewPanel.findViewById(R.id.comment_time);
			user_img = (RoundedImageView)viewPanel.findViewById(R.id.user_img);
			// The avatar is drawn as an oval.
			user_img.setOval(true);
			vip_icon=viewPanel.findViewById(R.id.vip_icon);
			comment_user_comment = (TextView)viewPanel.findViewById(R.id.comment_user_comment);
			comment_title= (TextView)viewPanel.findViewById(R.id.comment_title);
			stars = (TextView)viewPanel.findViewById(R.id.stars);
			score = (TextView)viewPanel.findViewById(R.id.score);
			comment_user_name= (TextView)viewPanel.findViewById(R.id.comment_user_name);
			user_comment_button= (Button) viewPanel.findViewById(R.id.user_comment_button);
			bookname= (TextView)viewPanel.findViewById(R.id.book_name);
			bookread= viewPanel.findViewById(R.id.book_read);
			bookreadimg=viewPanel.findViewById(R.id.book_read_img);
			score_container=viewPanel.findViewById(R.id.score_container);
        }
    }
    
	public void setHeader(ImageView iv, String url, boolean isOval)
	{
		if (iv != null && mDrawablePullover != null) {
			mDrawablePullover.pullForImageView(url, R.drawable.default_avatar, iv);
		}
	}
	 /**
	  * Builds a line of five star images as ImageSpans over placeholder text. For score 3 it gives
	  * three full and two empty stars. Above 5, the first loop stops at five full stars and 5 -
	  * score is negative, so no empty stars are added. Each drawable gets its intrinsic size as
	  * bounds, because ImageSpan draws within those bounds.
	  */
	 private void setStarScores(TextView starsView, TextView scoreView, int score)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (score >= 0) {
			SpannableString span = null;
			Drawable img = null;
			int i = 0;
			for (i = 0; i < score && i < 5; i++) {
				span = new SpannableString("star_full");
				img = context.getResources().getDrawable(R.drawable.rating_star_full_s);
				img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
				ImageSpan starSpan = new ImageSpan(img);
				span.setSpan(starSpan, 0, "star_full".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(span);
			}
			
			for(i= 0; i < (5-score); i++)
			{
				span = new SpannableString("star_empty");
				img = context.getResources().getDrawable(R.drawable.rating_star_empty_s);
				img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
				ImageSpan starSpan = new ImageSpan(img);
				span.setSpan(starSpan, 0, "star_empty".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(span);
			}

		}
		starsView.setText(builder);
		// The number followed by "分" is shown next to the stars.
		scoreView.setText(score + "分");	
	}
	 
	 private void setComment(TextView t, String str)
	{
		setContent(t, str, 0);
	}
	 
	/**
	 * Empty or null text clears the view, so a recycled row does not keep its old text. A line
	 * count of 0 or less leaves the line limit alone.
	 */
	private TextView setContent(TextView t, String str, int line)
	{
		if (t != null && !TextUtils.isEmpty(str)) {
			if (line > 0) {
				t.setMaxLines(line);
				t.setEllipsize( TextUtils.TruncateAt.END);
			}
			// Parsing runs off the main thread. The view's tag holds its latest task, so on a
			// recycled row an earlier task that finishes later leaves the row alone.
			t.setTag(new ContentTask(t, str).execute());
		} else if (t != null) {
			// Clearing the tag means a task still running for this view no longer matches it, so
			// its result is dropped.
			t.setTag(null);
			t.setText(str);
		}
		return t;
	}
	
	/**
	 * Builds the smiley and markup text in the background and sets it on the view on the main
	 * thread, making the view visible, unless the view has since been given other text.
	 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence>
	{
		private TextView tv;
		private String content;
		public ContentTask(TextView v, String text)
		{
			tv = v;
			content = text;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			return getContent(content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			if (tv.getTag() != this) {
				return;
			}
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses markup with ContentSpanHelper first, then adds smiley spans to the result. It is
	 * called from doInBackground, off the main thread.
	 */
	private SpannableStringBuilder getContent(String str)
	{
		return Smileyhelper.getInstance().addSmileySpans( ContentSpanHelper.parseContent(context, str));
	}
	/**
	 * Colors the first two characters of str with one color and the rest with another, then
	 * appends value parsed like comment text. str needs at least two characters, or the first
	 * setSpan throws.
	 */
	private void setTextColor(TextView t, final String str, String value)
	{
		if (t != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			
			ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color4));
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2)), 0, 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(span2, 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			builder.append(Smileyhelper.getInstance().addSmileySpans( ContentSpanHelper.parseContent(context, value)));
			t.setText(builder);
		}
	}
}
