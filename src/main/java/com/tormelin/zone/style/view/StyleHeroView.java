/*
 * Renders a hero card. The constructor inflates one of two layouts, wraps its views in the
 * matching holder, and takes the shared avatar, hint, account, stat and level views from that
 * holder as one AvatarHolder. The setters write straight into those views. Remote images go
 * through the injected IDrawablePullover, so setDrawablePullover must be called before
 * setAvatarUrl, setAvatarUrl2, setLevel or a stat call that carries a level URL. The hint badge's
 * colour and background come from HeroHintColor, and the current value is also read while the
 * views are bound.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ContentSpanHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

/**
 * Hero card built from one of two layouts. authorLayout=true uses the author layout (authorHolder);
 * false uses the rank layout (rankHolder). Exactly one of the two holders is non-null, and the
 * rank-only setters do nothing in author mode.
 */
public class StyleHeroView extends FrameLayout {
    /**
     * Taken from whichever holder initViews built; every setter shared by both layouts works
     * through it.
     */
    public AvatarHolder avatarHolder;
    AuthorHolder authorHolder;
    RankHolder rankHolder;
    /**
     * Read by AvatarHolder.bindViews, so it must already hold a value when the holders are
     * created.
     */
    private HeroHintColor hintColor;
    private IDrawablePullover drawablePullover;

    public StyleHeroView(Context context) {
        this(context, null, false);
    }

    public StyleHeroView(Context context, boolean authorLayout) {
        this(context, null, authorLayout);
    }

    public StyleHeroView(Context context, AttributeSet attrs, boolean authorLayout) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Must run before initViews. Binding the avatar views reads hintColor to colour the hint,
        // and a null value would fail when getTextColor reads its code.
        initHintColor();
        initViews(authorLayout);
    }

    private void initHintColor() {
        hintColor = HeroHintColor.GRAY;
    }

    private void initViews(boolean authorLayout) {
        View view;
        if (authorLayout) {
            // Inflated without a parent, so the layout's root params are dropped and replaced by
            // the WRAP_CONTENT params given to addView below.
            view = View.inflate(getContext(), R.layout.style_hero_view_new, null);
            authorHolder = new AuthorHolder(view);
        } else {
            view = View.inflate(getContext(), R.layout.style_hero_view, null);
            rankHolder = new RankHolder(view);
        }
        if (authorHolder != null) {
            avatarHolder = authorHolder.avatarHolder;
        } else {
            avatarHolder = rankHolder.avatarHolder;
        }
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setStyle(HeroHintColor color) {
        hintColor = color;
        // Background, text colour and visibility change together. NONE gets the gray background
        // and hero_hint_gray_color text and is made INVISIBLE, so it still keeps its space.
        avatarHolder.hintView.setBackgroundResource(HeroHintColor.getBackgroundDrawable(color));
        avatarHolder.hintView.setTextColor(getResources().getColor(HeroHintColor.getTextColor(color)));
        avatarHolder.hintView.setVisibility(color != HeroHintColor.NONE ? View.VISIBLE : View.INVISIBLE);
    }

    public void setHint(int index) {
        avatarHolder.hintView.setText(String.valueOf(index));
    }

    public void setAvatarUrl(String url) {
        // Requests a 71dp square avatar with default_head as the fallback. setAvatarUrl2 makes the
        // same call at 48dp.
        drawablePullover.pullForImageView(
                url,
                R.drawable.default_head,
                ClickUtil.dipToPx(71.0F),
                ClickUtil.dipToPx(71.0F),
                ClickUtil.dipToPx(3.0F),
                avatarHolder.avatarView);
    }

    public void setAvatarUrl2(String url) {
        drawablePullover.pullForImageView(
                url,
                R.drawable.default_head,
                ClickUtil.dipToPx(48.0F),
                ClickUtil.dipToPx(48.0F),
                ClickUtil.dipToPx(3.0F),
                avatarHolder.avatarView);
    }

    public void setUserAccount(String txt) {
        avatarHolder.accountView.setText(txt);
    }

    public void setStatInfo(String info, String levelImgUrl) {
        // An empty or null info leaves everything unchanged, including the level, even when a
        // levelImgUrl is given.
        if (!TextUtils.isEmpty(info)) {
            // The level image is applied here only in rank mode; author mode ignores levelImgUrl.
            if (!TextUtils.isEmpty(levelImgUrl) && rankHolder != null) {
                setLevel(levelImgUrl, 0);
            }

            // The text is parsed into spans and converted. LinkMovementMethod is then set so that
            // any clickable spans in it respond to taps.
            SpannableStringBuilder spannableStringBuilder = ContentSpanHelper.parseContent(getContext(), info);
            SpannableString spannableString = ContentSpanHelper.toSpannableString(getContext(), spannableStringBuilder);

            avatarHolder.statInfoView.setText(spannableString);
            avatarHolder.statInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setStatInfo(String info) {
        setStatInfo(info, null);
    }

    public void setStatInfo(ProtocolData.PortalItem_Style10 style) {
        // After the stat text, rank mode shows the level tip, rank and need texts all at once.
        setStatInfo(style.statInfo);
        if (rankHolder != null) {
            rankHolder.show();
        }
    }

    public void setRank(String info) {
        if (rankHolder != null) {
            SpannableStringBuilder spannableStringBuilder = ContentSpanHelper.parseContent(getContext(), info);
            SpannableString spannableString = ContentSpanHelper.toSpannableString(getContext(), spannableStringBuilder);
            rankHolder.rankText.setText(spannableString);
            rankHolder.rankText.setVisibility(View.VISIBLE);
        }
    }

    public void setLevel(String level, int UEL) {
        // An empty or null level hides the level image with GONE, but the pull below is still made
        // with that value.
        int vis = TextUtils.isEmpty(level) ? View.GONE : View.VISIBLE;
        avatarHolder.levelView.setVisibility(vis);

        drawablePullover.pullForImageView(level, avatarHolder.levelView);
        if (rankHolder != null) {
            // The level tip is shown for a non-empty level but is never hidden here.
            if (!TextUtils.isEmpty(level)) {
                rankHolder.levelTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLevel(ProtocolData.PortalItem_Style10 style, int UEL) {
        setLevel(style.heroLevelImg, UEL);
    }

    public void setFormatHello(int visibility) {
        avatarHolder.formatHelloView.setVisibility(visibility);
    }

    public void setVipShowIcon(int status) {
        // Only 1 and 0 change anything; any other status leaves the VIP icon as it was.
        if (status == 1) {
            avatarHolder.vipIconView.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            avatarHolder.vipIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkSingleChild();
    }

    private void checkSingleChild() {
        // The constructor already adds the inflated layout as a child, so any further child, such
        // as XML content, raises this exception.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }

    public void setNeed(String info) {
        if (rankHolder != null) {
            SpannableStringBuilder spannableStringBuilder = ContentSpanHelper.parseContent(getContext(), info);
            SpannableString spannableString = ContentSpanHelper.toSpannableString(getContext(), spannableStringBuilder);
            rankHolder.needText.setText(spannableString);
            rankHolder.needText.setVisibility(View.VISIBLE);
        }
    }

    public enum HeroHintColor {
        NONE(-1),
        GRAY(0), ORANGE(1), BLUE(2), GREEN(3);

        public final int code;

        private HeroHintColor(int code) {
            this.code = code;
        }

        /**
         * Unknown codes fall back to GRAY, just like 0. For example, fromCode(7) returns GRAY.
         */
        public static HeroHintColor fromCode(int code) {
            HeroHintColor style;
            switch (code) {
                case -1:
                    style = NONE;
                    break;
                case 1:
                    style = ORANGE;
                    break;
                case 2:
                    style = BLUE;
                    break;
                case 3:
                    style = GREEN;
                    break;
                case 0:
                default:
                    style = GRAY;
                    break;
            }
            return style;
        }

        public static int getTextColor(HeroHintColor color) {
            int id;
            // NONE has code -1 and lands in the default branch, so it gets hero_hint_gray_color
            // rather than GRAY's no_other.
            switch (color.code) {
                case 0:
                    id = R.color.no_other;
                    break;
                case 1:
                    id = R.color.no_1;
                    break;
                case 2:
                    id = R.color.no_2;
                    break;
                case 3:
                    id = R.color.no_3;
                    break;
                default:
                    id = R.color.hero_hint_gray_color;
                    break;
            }
            return id;
        }

        public static int getBackgroundDrawable(HeroHintColor color) {
            int id;
            // Code 0 and every unmatched code, including NONE's -1, get the gray background.
            switch (color.code) {
                case 0:
                default:
                    id = R.drawable.hero_hint_gray;
                    break;
                case 1:
                    id = R.drawable.hero_hint_orange;
                    break;
                case 2:
                    id = R.drawable.hero_hint_blue;
                    break;
                case 3:
                    id = R.drawable.hero_hint_green;
                    break;
            }
            return id;
        }
    }

    /**
     * Views of the author layout: the shared avatar views plus the vip and author icons. show and
     * hide toggle both icons together, and hide uses GONE so they free their space.
     */
    class AuthorHolder {
        AvatarHolder avatarHolder;
        public ImageView vipIcon;
        public ImageView authorIcon;

        public AuthorHolder(View view) {
            avatarHolder = new AvatarHolder(view);
            bindViews(view);
        }

        public void bindViews(View view) {
            vipIcon = (ImageView) view.findViewById(R.id.vip_v);
            authorIcon = (ImageView) view.findViewById(R.id.author);
        }

        public void show() {
            authorIcon.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.VISIBLE);
        }

        public void hide() {
            authorIcon.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Views of the rank layout: the shared avatar views plus the level tip, rank and need texts,
     * which show and hide toggle together.
     */
    class RankHolder {
        AvatarHolder avatarHolder;
        public TextView levelTip;
        public TextView rankText;
        public TextView needText;

        public RankHolder(View view) {
            avatarHolder = new AvatarHolder(view);
            bindViews(view);
        }

        public void bindViews(View view) {
            levelTip = (TextView) view.findViewById(R.id.my_level_tip);
            rankText = (TextView) view.findViewById(R.id.id_rank);
            needText = (TextView) view.findViewById(R.id.need_fen);
        }

        public void show() {
            levelTip.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.VISIBLE);
            needText.setVisibility(View.VISIBLE);
        }

        public void hide() {
            levelTip.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
            needText.setVisibility(View.GONE);
        }
    }

    /**
     * Views common to both layouts, looked up by the same ids in whichever layout was inflated.
     */
    class AvatarHolder {
        private TextView hintView;
        public RoundedImageView avatarView;
        private ImageView vipIconView;
        private TextView accountView;
        private TextView formatHelloView;
        private TextView statInfoView;
        private ImageView levelView;

        public AvatarHolder(View view) {
            bindViews(view);
        }

        public void bindViews(View view) {
            hintView = (TextView) view.findViewById(R.id.hint);
            // Applies the current hintColor's text colour and visibility when the views are bound.
            // The hint background stays as the layout defines it until setStyle runs.
            hintView.setTextColor(getResources().getColor(HeroHintColor.getTextColor(hintColor)));
            hintView.setVisibility(hintColor != HeroHintColor.NONE ? View.VISIBLE : View.INVISIBLE);
            avatarView = (RoundedImageView) view.findViewById(R.id.avatar);
            // Makes the avatar draw as a circle whatever the picture's shape.
            avatarView.setOval(true);
            vipIconView = (ImageView) view.findViewById(R.id.vip_icon);
            accountView = (TextView) view.findViewById(R.id.userAccount);
            formatHelloView = (TextView) view.findViewById(R.id.formatHello);
            statInfoView = (TextView) view.findViewById(R.id.statInfo);
            levelView = (ImageView) view.findViewById(R.id.level);
        }
    }
}
