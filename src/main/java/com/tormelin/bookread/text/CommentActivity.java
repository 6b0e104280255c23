/*
 * Collects a star rating, comment text and an optional title, then submits them in one of two
 * ways, chosen by whether an ndAction URL extra was supplied. Without that URL, bookId and resType
 * come from the intent, NetWriter packs them into a request with code 30001, and a
 * SendCommentThread sends it. With the URL, score, title and content are appended to it as query
 * parameters and posted through DataLoader as code 7001, together with a form-encoded body.
 * Leaving while the content field has text, by the back key or a fling, shows an exit-confirm
 * dialog instead of closing.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.BugReporter;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.tormelin.http.ByteEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.ui.dialog.ConfirmDialog2;
import com.tormelin.util.ClickUtil;

import java.net.URLEncoder;

/**
 * 提交评论
 */
public class CommentActivity extends BaseActivity {
	// return
	private static final int DIALOG_CONFIRM_EXIT = 0;

	// 模式
	private static final int MODE_DEFAULT = 1;
	private static final int MODE_ALTERNATE = 2;
	private static final int MODE_EXTRA = 3;

	// 消息
	private static final int MSG_HIDE_KEYBOARD = 2;

	// 文字限制
	private static final int MAX_CONTENT_LENGTH = 1000;
	private static final int MAX_TITLE_LENGTH = 15;

	private String bookId;
	private int resType = -1;

	private static final int MODE_FLAG = 1;

	// url
	private String ndActionUrl;

	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";

	public static final String EXTRA_ND_ACTION_URL = "ndAction_url";

	public static final String EXTRA_COMMENT_CALLBACK = "comment_callback";

	public static final String EXTRA_RECORD_STRING = "RECORD_STRING";

	private String recordString;

	private View recordContainer;
	private TextView recordContent;
	private View recordClose;

	/**
	 * Allows the fling exit only when the content field is empty; otherwise it shows the confirm
	 * dialog and blocks the exit. The title is not checked.
	 */
	@Override
	public boolean isNeedExcuteFlingExit() {
		boolean result = false;
		String content = contentEdit.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			this.showDialog(DIALOG_CONFIRM_EXIT);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// The keyboard helpers are created before the views are bound; onDestroy releases both of
		// them.
		keyboardWorkaround = AndroidBug5497Workaround.assistActivity(this);
		keyboardHelper = new BugReporter(this);
		keyboardHelper.setCallback(new KeyboardListener(this));
		loadIntentExtras();
		initViews();
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(EXTRA_ND_ACTION_URL);
		recordString = intent.getStringExtra(EXTRA_RECORD_STRING);
		// The URL extra selects the mode. In URL mode bookId stays null and resType stays -1
		// because they are never read.
		if (TextUtils.isEmpty(ndActionUrl)) {
			bookId = intent.getStringExtra(EXTRA_BOOK_ID);
			resType = intent.getIntExtra(EXTRA_RES_TYPE, -1);
		}
	}

	private void initViews() {
		this.disableFlingExit();
		String[] scoreText = getResources().getStringArray(R.array.commentScore);
		mainView = findViewById(R.id.comment_main);
		navBar = (NavigationView) findViewById(R.id.navigationBar);
		navBar.setUpLeftListener(new LeftNavListener(this));
		navBar.setUpRightListener(new RightNavListener(this));
		// The submit button starts disabled.
		navBar.setRightEnable(false);
		navBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));

		contentEdit = (EditText) findViewById(R.id.editText_content);
		smileyContainer = findViewById(R.id.smiley_container);
		selectedTypeImage = (ImageView) findViewById(R.id.chat_img_type_selected);
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		selectedTypeImage.setOnClickListener(new TypeSelectClickListener(this));
		contentEdit.setOnClickListener(new ContentClickListener(this));
		smileyView.setParam(contentEdit);
		smileyView.setStyle(1);
		smileyView.setShow(false);
		contentEdit.setOnFocusChangeListener(new ContentFocusListener(this));
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));
		contentEdit.requestFocus();
		titleEdit = (EditText) mainView.findViewById(R.id.editText_title);
		// The title row appears only in URL mode, which matches buildCommentRequest, the only
		// place that reads the title, and only in that mode.
		if (!TextUtils.isEmpty(ndActionUrl)) {
			findViewById(R.id.title_line).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			titleEdit.setOnFocusChangeListener(new TitleFocusListener(this));
			titleEdit.clearFocus();
		}
		TextView tvRating = (TextView) findViewById(R.id.tv_rating_str);
		// The rating label starts at the first commentScore entry; RatingChangeListener updates it
		// as the bar changes.
		tvRating.setText(scoreText[0]);

		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, tvRating, scoreText));

		// 可见性
		recordContainer = findViewById(R.id.record_container);
		recordContent = (TextView) findViewById(R.id.record_content);
		recordClose = findViewById(R.id.record_close);

		if (!TextUtils.isEmpty(recordString)) {
		}
	}

	/**
	 * A null or empty result means validation failed and a toast was already shown, so editing
	 * stays enabled and nothing is sent.
	 */
	final void submitComment() {
		String requestUrl = buildCommentRequest();
		if (!TextUtils.isEmpty(requestUrl)) {
			findViewById(R.id.editText_content).setEnabled(false);
			if (!isWaiting()) {
				// The waiting indicator is shown only if it is not already visible, so repeated
				// submits do not stack indicators.
				showWaiting(false, MODE_DEFAULT, true);
			}
			if (TextUtils.isEmpty(ndActionUrl))
				sendCommentInThread(requestUrl);
			else
				sendComment(requestUrl, encodeCommentBody());
		}
	}

	private DataLoader netRequest;

	private void sendComment(String requestUrl, byte[] body) {
		netRequest = new DataLoader();
		netRequest.postData(DataLoader.RequestType.ACT, 7001, requestUrl, ProtocolData.Response_7001.class, null,
				null, new SubmitResponseCallback(CommentActivity.this), body);
	}

	private void sendCommentInThread(String requestUrl) {
		new SendCommentThread(this, requestUrl).start();
	}

	boolean submitted = false;

	/**
	 * Returns null after a toast if the trimmed content is longer than 1000 characters. In URL
	 * mode it also returns null if a non-blank title is longer than 15 characters. The title check
	 * counts untrimmed length: a title of "   " passes because it is blank, while a 15-letter
	 * title with one leading space (16 characters) is rejected.
	 */
	private String buildCommentRequest() {
		String title = "";
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(ndActionUrl)) {
			// 长度不能大于1000字符
			if (content.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtil.show(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		} else {
			// 长度不能大于1000字符
			if (content.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtil.show(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}

			title = titleEdit.getText().toString();
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim()) && title.length() > MAX_TITLE_LENGTH) {
				ToastUtil.show(R.string.comment_title_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		}

		String requestUrl;

		RatingBar ratingBar = (RatingBar) mainView.findViewById(R.id.ratingBar);

		if (TextUtils.isEmpty(ndActionUrl)) {
			NetWriter netWriter = new NetWriter();
			netWriter.append("resType", resType);
			netWriter.append("BookId", bookId);
			// The NetWriter path sends the rating as a float, for example 3.5. The URL path below
			// casts it to int, so 3.5 becomes 3.
			netWriter.append("Score", ratingBar.getRating());
			netWriter.append("Content", content);
			requestUrl = netWriter.url(30001);
		} else {
			StringBuffer sb = new StringBuffer(ndActionUrl);
			sb.append("&score=");
			sb.append((int) ratingBar.getRating());
			if (!TextUtils.isEmpty(title)) {
				// The title is added only when it is non-empty. The single-argument
				// URLEncoder.encode uses the platform default charset.
				sb.append("&title=").append(URLEncoder.encode(title));
			}
			sb.append("&content=").append(URLEncoder.encode(content));
			requestUrl = UrlUtil.buildUrl(sb.toString());
		}

		return requestUrl;
	}

	/**
	 * Sends content and title URL-encoded as form fields for the 7001 post. If encoding throws,
	 * the stack trace is printed and null is returned, which sendComment passes on as the body.
	 */
	private byte[] encodeCommentBody() {
		byte[] body = null;
		String content = contentEdit.getText().toString();
		String title = titleEdit.getText().toString();
		try {
			body = ByteEncoder.encode(new ByteEncoder.FormField[] {
					new ByteEncoder.FormField("content", URLEncoder.encode(content)),
					new ByteEncoder.FormField("title", URLEncoder.encode(title)) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return body;
	}

	final void hideKeyboardOrConfirm() {
		// The local named title actually holds the content field's text; any typed content routes
		// to the confirm dialog.
		String title = ((EditText) findViewById(R.id.editText_content)).getText().toString();
		if (!TextUtils.isEmpty(title)) {
			this.showDialog(DIALOG_CONFIRM_EXIT);
		} else {
			ClickUtil.hideSoftInput(mainView);

			// The message is posted 200 ms after the soft-input hide request.
			hideKeyboardHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 200);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed, so the activity never closes directly from it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboardOrConfirm();

			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same exit-confirm dialog whatever the id. Activity.showDialog creates it once
		// per id and reuses it afterwards.
		ConfirmDialog2 dialog = null;
		dialog = new ConfirmDialog2(this, R.string.hite_humoral, R.string.comment_content_back, R.string.cancel,
				R.string.common_btn_confirm);
		dialog.setCallback(new ExitConfirmListener(this,dialog));
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The null checks let onDestroy run even if onCreate stopped before creating the helpers.
		if (keyboardWorkaround != null) {
			keyboardWorkaround.clear();
		}
		if (keyboardHelper != null) {
			keyboardHelper.release();
		}
		super.onDestroy();
	}

	/**
	 * These handlers are built during field initialisation, each holding this activity.
	 */
	Handler submitHandler = new SubmitResultHandler(this);

	Handler notifyHandler = new NotifyHandler(this);

	Handler hideKeyboardHandler = new HideKeyboardHandler(this);

	// navigationBar
	NavigationView navBar;

	// 表情
	SmileyView smileyView;

	// 表情和笔记区域
	View smileyContainer;

	// 表情或者选中图片
	ImageView selectedTypeImage;

	// 记事内容
	EditText contentEdit;

	View mainView;

	private EditText titleEdit;

	// keyboard
	AndroidBug5497Workaround keyboardWorkaround;

	BugReporter keyboardHelper;
}
