/*
 * Chapter-end reward dialog that fetches a gift list from the server, spreads it over a ViewPager
 * of GridViews with gridCount gifts per page, and submits the chosen gift. Positions are global
 * gift indices throughout: each page adapter adds its offset, and views are found again by tag. A
 * page's GridView is tagged with getTagForPosition(page), and a gift image is tagged with its
 * global index. The confirm view reads the chosen position from alertView's tag, computes the
 * discounted cost and calls submitGift. That call shows the overlay, may start the fly-then-frame
 * animation, and sends the request to GiftSubmitCallback. updateGiftCount and refreshGiftItem
 * redraw one item in place.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.animate.AnimateView;
import com.tormelin.animate.DrawableAnimation;
import com.tormelin.animate.FrameStreamAnimation;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 小说章末打赏
 */
public class ReadRewardDialog extends BaseRewardDialog implements View.OnClickListener {

    public static final int DEFAULT_GRID_COUNT = 6;
    /**
     * These two ratios are the fractions of screen width and height where the flown gift's center
     * lands; scaledPoint applies them.
     */
    public static final float WIDTH_RATIO = 0.5f;
    public static final float HEIGHT_RATIO = 0.33333f;

    /**
     * Added to a page index to form that page's GridView tag, so refreshGiftItem can find the page
     * again with findViewWithTag.
     */
    private final int tagBase = 0xfcabcdef;
    public String bookId;
    DataLoader dataLoader;
    private Context context;
    private final boolean autoCommit = true;
    /**
     * Sent as the "type" field of every submit request. It stays 0 unless the three-argument
     * constructor sets it.
     */
    private int type = 0;
    /**
     * Shared loader from DrawablePuller. The pager passes it to every GiftListAdapter for
     * thumbnails and big images, and startFlyAnimation reads big image files through it.
     */
    IDrawablePullover imageLoader;
    int selectedPosition = -1;
    /**
     * Milliseconds of fly animation per pixel of Manhattan distance between start and target, so a
     * 1000 px path takes 400 ms.
     */
    private final float DURATION_FACTOR = 0.4f;
    private FrameStreamAnimation currentAnimation;
    private float animScale;
    /**
     * Gifts per pager page, read from a resource integer. getCount, instantiateItem,
     * refreshGiftItem and refreshItem all divide or offset by it.
     */
    private final int gridCount;
    RewardViewHolder holder;

    /**
     * Delegates to newHolder. The constructor casts getHolder() to RewardViewHolder, so any
     * override of newHolder must keep returning that type.
     */
    @Override
    protected DialogViewHolder createHolder() {
        return newHolder();
    }

    /**
     * super(context) runs first, then gridCount is read from resources. Every interactive view of
     * the holder is wired to this dialog as its single click handler before gifts are requested.
     */
    public ReadRewardDialog(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
        this.context = context;
        this.dataLoader = new DataLoader();
        this.imageLoader = DrawablePuller.getInstance();
        this.gridCount = context.getResources().getInteger(R.integer.chapterreward_grid_count);

        holder = (RewardViewHolder) this.getHolder();

        holder.rootView.setOnClickListener(this);
        holder.contentView.setOnClickListener(this);

        // A single pager adapter serves the dialog's whole lifetime and is attached before
        // loadGifts starts.
        holder.adapter = new GiftPagerAdapter(this.context, this.imageLoader);
        holder.giftPager.setAdapter(holder.adapter);

        holder.rootView.setOnClickListener(this);
        holder.contentView.setOnClickListener(this);
        holder.alertView.setOnClickListener(this);
        holder.rechargeConfirmView.setOnClickListener(this);
        holder.confirmFlagView.setOnClickListener(this);

        holder.rechargeView.setOnClickListener(this); //用于充值的布局
        holder.cancelView.setOnClickListener(this);
        holder.confirmView.setOnClickListener(this);
        holder.chargeText.setOnClickListener(this);
        // The confirm checkbox starts checked. onClick toggles it for taps on the box or on its
        // label.
        holder.confirmFlagView.setSelected(true);
        holder.alertView.findViewById(R.id.comfirm_flag_t).setOnClickListener(this); // 点击文字翻转确认标志的选中状态

        holder.balanceText.setOnClickListener(this);
        holder.chargeText.setOnClickListener(this);

        // Runs last, once every view, listener and the pager adapter are in place.
        loadGifts(holder, dataLoader); // 获取打赏item列表
    }

    /**
     * bookId and all view wiring come from the two-argument constructor, which has already started
     * loading gifts. type only matters later, in submitGift.
     */
    public ReadRewardDialog(Context context, String bookId, int type) {
        this(context, bookId);
        this.type = type;
    }

    /**
     * 创建对话框主内容View
     *
     * @param context Activity Context
     * @return 对话框主内容View
     */
    @Override
    protected View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.read_reward_layout, null);
    }

    protected RewardViewHolder newHolder() {
        return new RewardViewHolder();
    }

    /**
     * Boxes tagBase plus the page index into an Integer. findViewWithTag compares with equals, so
     * the same page index always yields a matching tag.
     */
    public Object getTagForPosition(int position) {
        return tagBase + position;
    }

    /**
     * The gift at selectedPosition loses one free use when it has any left, and gets selectedCount
     * added back.
     */
    public void updateGiftCount(int selectedPosition, int selectedCount) {
        // This getGift belongs to the pager adapter and indexes the full gift list by global
        // position.
        ProtocolData.BookGiftInfo selectedGift = holder.adapter.getGift(selectedPosition);
        // Example: with leftCount 2 and selectedCount 2 the count goes 2, then 1, then 3. With
        // leftCount 0 and selectedCount 0 nothing changes and nothing is redrawn.
        if (selectedGift.leftCount > 0) {
            selectedGift.leftCount--;
            refreshGiftItem(selectedPosition);
        }
        if (selectedCount > 0) {
            holder.adapter.getGift(selectedPosition).leftCount += selectedCount;
            refreshGiftItem(selectedPosition);
        }
    }

    /**
     * 刷新某一个礼物item,通过全局position查找
     */
    public void refreshGiftItem(int giftPosition) {
        // Integer division maps a global index to its page: with gridCount 6, gift 13 is on page
        // 2, which holds gifts 12 to 17.
        int pageIndex = giftPosition / gridCount;
        Object tag = getTagForPosition(pageIndex);
        // Null when the pager has not instantiated that page; refreshGridItem then does nothing.
        GridView findViewWithTag = (GridView) holder.giftPager.findViewWithTag(tag);
        refreshGridItem(findViewWithTag, giftPosition);
    }

    public void refreshGridItem(GridView gridView, int giftPosition) {
        if (null == gridView) {
            return;
        }
        // Each page's GridView holds its own GiftListAdapter, set in instantiateItem.
        GiftListAdapter gridAdapter = (GiftListAdapter) gridView.getAdapter();
        gridAdapter.refreshItem(giftPosition, gridView);
    }


    /**
     * 向服务器提交选择好的礼物信息
     */
    final void submitGift(DataLoader dataLoader, String bookId, int giftID, final int giftCost, String msg, final int selectedPosition, final int selectedCount) {
        // Num is always 1, so each submission sends exactly one gift.
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("GiftId", giftID);
        netWriter.append("Num", 1);
        netWriter.append("Msg", msg);
        netWriter.append("type", this.type);
        String url = netWriter.url(40019);
        this.showAnimateView();
        // Removing this dialog as the overlay's click handler and making the overlay unclickable
        // keeps onClick's animate case from running while the request is out.
        holder.animateView.setOnClickListener(null);
        holder.animateView.setClickable(false);
        // The fly animation runs only when the balance covers the discounted cost or the gift
        // still has free uses. Example: balance 50, cost 80 and leftCount 0 show only the overlay.
        // Before setBalance, balance is -1.
        if (holder.balance >= giftCost || selectedCount > 0) {
            startFlyAnimation();
        }
        try {
            // GiftSubmitCallback gets the free count, the cost and the global position of the
            // gift. An exception while issuing the request hides and resets the overlay.
            dataLoader.requestData(DataLoader.RequestType.ACT, 40019, url.toString(),
                    ProtocolData.Response_40006.class, null, null,
                    new GiftSubmitCallback(this, selectedCount, giftCost, selectedPosition), true);
        } catch (Exception e) {
            hideAnimateView();
        }
    }

    /**
     * 向服务器请求每章末打赏item列表
     */
    private void loadGifts(final RewardViewHolder holder, DataLoader dataLoader) {

        // The loading view is shown before the request, and GiftPullCallback is given this dialog
        // and the holder.
        holder.loadingView.setVisibility(View.VISIBLE);
        PullCallback callback = new GiftPullCallback(this, holder);

        String requestURL = com.tormelin.zone.personal.MetaDetailHelper.getUrl(40018, null);
        dataLoader.requestData(DataLoader.RequestType.ACT, 40018, requestURL,
                ProtocolData.Response_40018.class, null, null, callback, true);
    }

    /**
     * 打赏前提示框
     */
    public void showAlert() {
        holder.alertView.setVisibility(View.VISIBLE);
    }

    /**
     * 打赏前提示框
     */
    public void hideAlert() {
        holder.alertView.setVisibility(View.GONE);
    }

    public void showAnimateView() {
        holder.animateView.setVisibility(View.VISIBLE);
    }

    public void showRecharge() {
        holder.rechargeView.setVisibility(View.VISIBLE);
    }

    public void hideRecharge() {
        holder.rechargeView.setVisibility(View.GONE);
    }

    /**
     * Returns the top-left corner at which a targetW by targetH image is centered on the point
     * from scaledPoint. Example: a 1080 by 1920 screen and a 200 by 200 drawable give (540,
     * 639.99) minus (100, 100), which is (440, 539.99), later truncated to (440, 539).
     */
    public static PointF computeTargetPoint(int screenW, int screenH, int targetW, int targetH) {
        PointF targetPoint = scaledPoint(screenW, screenH, targetW, targetH);
        return centerPoint(targetPoint, targetW, targetH);
    }

    public static PointF centerPoint(PointF p, int width, int height) {
        // Integer division: an odd width of 201 shifts the point by 100.
        float x = p.x - width / 2;
        float y = p.y - height / 2;
        return new PointF(x, y);
    }

    public static PointF scaledPoint(int screenW, int screenH, int targetW, int targetH) {
        // Only the screen size and the two ratios place this point; centerPoint applies the target
        // size afterwards.
        PointF p = new PointF(screenW * WIDTH_RATIO, screenH * HEIGHT_RATIO);
        return p;
    }

    /**
     * 执行飞出屏幕的动画
     */
    public void startFlyAnimation() {

        // The chosen global position comes from alertView's tag, the same source onClick uses when
        // it calls submitGift.
        Integer selectedPosition = (Integer) holder.alertView.getTag();
        ProtocolData.BookGiftInfo selectedGift = holder.adapter.getGift(selectedPosition);

        // getView tags every gift image with its global position as an Integer, so this search
        // finds the thumbnail on whichever instantiated page holds it.
        ImageView imageView = (ImageView) holder.giftPager.findViewWithTag(selectedPosition);
        AnimateView animateView = holder.animateView;
        // Clears frames left from an earlier gift before new ones are added.
        animateView.reset();

        Drawable drawable = imageView.getDrawable();
        String bigImgSrc = selectedGift.bigImgSrc;
        // getView asks the loader to pull every gift's big image. If this lookup returns no file,
        // or the thumbnail has no drawable, nothing is queued and the overlay is hidden.
        File bigImgFile = imageLoader.getFile(bigImgSrc);

        if (drawable != null && bigImgFile != null) {

            int[] imgLoc = new int[2];
            // The start point is the thumbnail's position in window coordinates. The target uses
            // the drawable's intrinsic size, not the view's size.
            imageView.getLocationInWindow(imgLoc);
            int sourceY = imgLoc[1];
            int sourceX = imgLoc[0];
            int targetH = drawable.getIntrinsicHeight();
            int targetW = drawable.getIntrinsicWidth();
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

            int screenW = metrics.widthPixels;
            int screenH = metrics.heightPixels;

            PointF targetPoint = computeTargetPoint(screenW, screenH, targetW, targetH);
            int targetX = (int) targetPoint.x;
            int targetY = (int) targetPoint.y;

            TranslateAnimation flyAnimation = new TranslateAnimation(sourceX, targetX,
                    sourceY, targetY);

            // Duration grows with Manhattan distance: from (100, 1500) to (440, 539) it is 0.4
            // times (961 + 340), about 520 ms.
            flyAnimation.setDuration((long) (DURATION_FACTOR * (Math.abs(targetY - sourceY) + Math.abs(targetX - sourceX))));
            flyAnimation.setRepeatCount(0);
            flyAnimation.initialize(10, 10, 10, 10);
            // Keeps the drawable at the target when the translation ends, instead of snapping
            // back.
            flyAnimation.setFillAfter(true);
            flyAnimation.setAnimationListener(new FlyAnimationListener(this));

            // Frames are queued in order: the flying thumbnail first, then the frame stream read
            // from the big image file.
            animateView.addFrame(new DrawableAnimation(drawable, flyAnimation));

            FileInputStream fileInputStream;
            try {
                // If the file cannot be opened, the overlay is hidden and reset, which also
                // discards the fly frame just added.
                fileInputStream = new FileInputStream(bigImgFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hideAnimateView();
                return;
            }

            currentAnimation = new FrameStreamAnimation(animateView, fileInputStream);
            animateView.addFrame(currentAnimation);
            animateView.refresh();

        } else {
            hideAnimateView();
        }
    }


    /**
     * Hides and resets the overlay together. The submit failure path, both animation failure paths
     * and the overlay tap all end here.
     */
    public void hideAnimateView() {
        holder.animateView.setVisibility(View.GONE);
        holder.animateView.reset();
    }


    @Override
    public void onClick(View view) {
        // Every click first passes ActionRepeatController with the view id and a 1000 ms delay.
        // When it reports the id as not enabled, the click is ignored.
        if (!ActionRepeatController.isEnabledWithDelay(view.getId(), 1000)) {
            return;
        }
        switch (view.getId()) {
            // Tapping the root closes the dialog. contentView and balanceText share this listener
            // but have no case, so their taps fall to default and do nothing.
            case R.id.root:
                dismiss();
                break;
            // Tapping the recharge layout itself or its cancel view hides that layout.
            case R.id.recharge:
            case R.id.cancel:
                hideRecharge();
                break;
            // Both the charge link and the recharge confirm close the dialog before
            // NdActionHandler starts recharge. The cast requires the dialog's context to be an
            // Activity.
            case R.id.charge_text:
            case R.id.comfirm:
                this.dismiss();
                NdActionHandler ndActionHandler = NdActionHandler.from((Activity) context);
                ndActionHandler.startRecharge();
                break;
            case R.id.alert:
                hideAlert();
                break;
            case R.id.recharge_comfirm:
                // Persists the checkbox state through ClickUtil, then submits the gift whose
                // global position alertView's tag holds.
                ClickUtil.saveRewardConfirmFlag(holder.confirmFlagView.isSelected());
                Integer tag = (Integer) holder.alertView.getTag();
                ProtocolData.BookGiftInfo selectedGift = holder.adapter.getGift(tag);
                if (selectedGift != null) {
                    // Discount is in tenths: coin 100 with discount 8 gives (int)(100 × 0.8) = 80,
                    // and fractional results truncate.
                    int disCountCost = (int) (selectedGift.coin * (selectedGift.discount * 0.1F));
                    submitGift(dataLoader, bookId, selectedGift.id, disCountCost,
                            selectedGift.msg, tag, selectedGift.leftCount);
                    hideAlert();
                }
                break;
            case R.id.animate:
                // A tap closes the overlay only once its animation has finished.
                if (holder.animateView.isFinished()) {
                    hideAnimateView();
                }
                break;

            case com.tormelin.R.id.comfirm_flag_t:
            case com.tormelin.R.id.comfirm_flag:
                // The checkbox and its label toggle the same selected state.
                holder.confirmFlagView.setSelected(!holder.confirmFlagView.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager 每一页上面的GridView 适配器
     *
     */
    class GiftListAdapter extends BaseAdapter {
        /**
         * Slice of the full list for one page. Positions inside it are local, and offset turns
         * them into global ones.
         */
        private List<ProtocolData.BookGiftInfo> gifts = null;
        private Context context = null;
        private int selectedPosition = -1;
        /**
         * Global index of this page's first gift; it stays 0 with the two-argument constructor.
         */
        private int offset = 0;
        private IDrawablePullover imageLoader;

        public GiftListAdapter(Context context,
                               IDrawablePullover imageLoader, int offset) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.offset = offset;
        }

        public GiftListAdapter(Context context,
                               IDrawablePullover imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public void setGifts(List<ProtocolData.BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            if (gifts != null) {
                return gifts.size();
            }
            return 0;
        }

        public ProtocolData.BookGiftInfo getGift(int position) {
            // A missing list or an out-of-range position yields null instead of an exception.
            if (gifts != null && position >= 0 && position < gifts.size()) {
                return gifts.get(position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            // Any position outside 0 to count-1 clears the selection to -1; on a page of 6,
            // position 6 is one such case.
            if (position < 0 || position >= this.getCount()) {
                selectedPosition = -1;
                return;
            }
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position is local to this page's slice.
            ProtocolData.BookGiftInfo info = gifts.get(position);

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_chapter_reward_present_type, null);
            }

            GiftItemHolder giftHolder = null;
            // A GiftItemHolder is reused only when the view's tag already holds one; otherwise a
            // new holder binds the view's children.
            Object holderObject = convertView.getTag();
            if (holderObject instanceof GiftItemHolder) {
                giftHolder = (GiftItemHolder) holderObject;
            } else {
                giftHolder = new GiftItemHolder();
                giftHolder.bindViews(convertView);
            }

            giftHolder.nameText.setText(info.name);
            // With no free uses left, the price shows the coin amount followed by the currency
            // string; otherwise it shows the free label.
            if (info.leftCount <= 0) {
                giftHolder.priceText.setText(info.coin
                        + ReadRewardDialog.this.context.getResources().getString(R.string.present_yuebi));
            } else {
                giftHolder.priceText.setText("免费");
            }

            // The global index is offset plus the local position, and startFlyAnimation searches
            // for it. On page 2 with gridCount 6, local 1 becomes 13.
            giftHolder.image.setTag(offset + position); // 全局position
            loadGiftImage(giftHolder.image, info.imgSrc);

            // The discount badge shows only for values strictly between 0 and 10, the same tenths
            // onClick uses to compute the cost.
            if (info.discount > 0 && info.discount < 10) {
                giftHolder.discountLayout.setVisibility(View.VISIBLE);
                giftHolder.discountText.setText(info.discount
                        + ReadRewardDialog.this.context.getResources().getString(R.string.present_discount));
            } else {
                giftHolder.discountLayout.setVisibility(View.GONE);
            }

            // Asks the loader for each gift's big image with no target view. startFlyAnimation
            // later reads that image's file through getFile.
            imageLoader.pullDrawable(null, info.bigImgSrc, 0, 0, 0, null);

            setCountText(giftHolder.leftText, info.leftCount);

            return convertView;
        }

        public void refreshItem(int position, ViewGroup parent) {

            // Takes a global position, and a position outside this page's range [offset, offset +
            // gridCount) is ignored.
            if (position < offset || position >= offset + gridCount) {
                return;
            }

            // Example: offset 12 and position 13 give child 1, which getView rebinds in place with
            // the current gift data.
            int index = position - offset;
            View convertView = parent.getChildAt(index);
            getView(index, convertView, parent);
        }

        public void setCountText(TextView tv, int count) {
            // A count of zero or less hides the badge, and a count above 999 shows "999+" (1200,
            // for example).
            if (count <= 0) {
                tv.setVisibility(View.GONE);
                return;
            }
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 999 ? "999+" : ("" + count));
        }

        public void loadGiftImage(ImageView giftimg, String path) {
            if (giftimg != null && imageLoader != null) {
                imageLoader.pullForImageView(path, giftimg);
            }
        }

        public class GiftItemHolder {
            ImageView image;
            TextView nameText;
            TextView priceText;
            TextView discountText;
            RelativeLayout discountLayout;
            TextView leftText;

            void bindViews(View parent) {
                image = (ImageView) parent.findViewById(R.id.present_img);
                nameText = (TextView) parent.findViewById(R.id.tv_present_name);
                priceText = (TextView) parent.findViewById(R.id.present_price);
                discountText = (TextView) parent.findViewById(R.id.present_discount);
                discountLayout = (RelativeLayout) parent.findViewById(R.id.rt_discount);
                leftText = (TextView) parent.findViewById(R.id.present_left);
            }

        }
    }

    /**
     * GridView OnItemClickListener
     *
     */
    abstract class GiftClickListener implements AdapterView.OnItemClickListener {

        /**
         * Global index of the page's first gift. onItemClick adds the tapped grid index to it, so
         * offset 6 and item 2 report gift 8.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public GiftClickListener(int position) {
            this.position = position;
        }

        /**
         * Receives the global gift position.
         */
        abstract void onGiftClick(int position);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int whichOne,
                                long id) {
            onGiftClick(this.position + whichOne);
        }
    }

    /**
     * 多页GridView适配器
     *
     */
    class GiftPagerAdapter extends PagerAdapter {

        /**
         * Full gift list. While it is null there are no pages.
         */
        private List<ProtocolData.BookGiftInfo> gifts = null;
        Context context = null;
        private IDrawablePullover loader;

        public ProtocolData.BookGiftInfo getGift(int position) {
            // Indexes the full list by global position.
            return gifts.get(position);
        }

        ReadRewardDialog getDialog() {
            return ReadRewardDialog.this;
        }

        /**
         * 构造方法
         */
        public GiftPagerAdapter(Context context, IDrawablePullover imageLoader) {
            this.context = context;
            this.loader = imageLoader;
        }


        public void setGifts(List<ProtocolData.BookGiftInfo> mDataSet) {
            this.gifts = mDataSet;
        }

        @Override
        public int getCount() {
            if (null == gifts) {
                return 0;
            }

            // Pages are rounded up: 13 gifts with gridCount 6 give ceil(2.17), which is 3 pages.
            return (int) Math.ceil((float) gifts.size() / gridCount);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Keeps the indicator's count in step with the pages, and hides the indicator when
            // there are zero or one pages.
            int count = getCount();
            holder.giftIndicator.setCount(count);
            if (count > 1) {
                holder.giftIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.giftIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 每页gridCount个礼物
            int fromIndex = position * gridCount;
            // The last page is clipped: page 2 of 13 gifts spans indices 12 to 13, a single gift.
            int toIndex = (position + 1) * gridCount;
            if (toIndex > gifts.size()) {
                toIndex = gifts.size();
            }
            // The page shares the same BookGiftInfo objects as the full list. Count changes made
            // through the pager adapter therefore show up when the page is rebound.
            List<ProtocolData.BookGiftInfo> fromList = gifts.subList(fromIndex, toIndex);

            View one = View.inflate(context, R.layout.item_chapter_reward_present_grid, null);
            GridView gridView = (GridView) one.findViewById(R.id.gv_gifts);

            // fromIndex becomes the page offset, so grid positions can be mapped back to global
            // ones.
            GiftListAdapter gridAdapter = new GiftListAdapter(context, loader, fromIndex);
            gridAdapter.setGifts(fromList);
            // The page tag lets refreshGiftItem find this GridView later.
            gridView.setTag(getTagForPosition(position));
            gridView.setAdapter(gridAdapter);

            gridView.setOnItemClickListener(new GiftItemClickListener(this, fromIndex));

            container.addView(one);
            // The inflated view is itself the page key, which is why isViewFromObject compares by
            // identity.
            return one;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

    }

    /**
     * 打赏的主要ViewHolder
     *
     */
    public class RewardViewHolder implements DialogViewHolder {

        /**
         * Views of read_reward_layout, assigned in bindViews; each stays null until that runs.
         */
        View rootView;
        View contentView;
        TextView balanceText;
        TextView chargeText;
        View loadingView;

        // 确认打赏框
        View alertView;
        View confirmFlagView;
        View rechargeConfirmView;

        // 礼物赠送动画
        AnimateView animateView;

        ViewPager giftPager;
        PagerIndicator giftIndicator;
        GiftPagerAdapter adapter;

        // 确认打赏界面
        TextView rewardText;
        View rechargeView;
        TextView rechargeText;
        View cancelView;
        View confirmView;

        // 当前余额
        int balance = -1;

        @Override
        public void bindViews(View parent) {
            balanceText = (TextView) parent.findViewById(R.id.read_reward_balance);
            loadingView = parent.findViewById(R.id.loading);
            chargeText = (TextView) parent.findViewById(R.id.charge_text);
            rootView = parent.findViewById(R.id.root);
            contentView = parent.findViewById(R.id.ll_main);

            alertView = parent.findViewById(R.id.alert);
            rechargeConfirmView = parent.findViewById(R.id.recharge_comfirm); //确认充值的布局
            confirmFlagView = parent.findViewById(R.id.comfirm_flag);

            animateView = (AnimateView) parent.findViewById(R.id.animate);
            rewardText = (TextView) parent.findViewById(R.id.reward_txt);
            rechargeView = parent.findViewById(R.id.recharge); //用于充值的布局
            rechargeText = (TextView) parent.findViewById(R.id.recharge_txt);
            cancelView = parent.findViewById(R.id.cancel);
            confirmView = parent.findViewById(R.id.comfirm);

            giftPager = (ViewPager) parent.findViewById(R.id.gifts_wrapper);
            giftIndicator = (PagerIndicator) parent.findViewById(R.id.gifts_indic);
            giftPager.setOnPageChangeListener(new GiftPageChangeListener(this));

        }

        public void setBalance(int balance) {
            // Stores the balance that submitGift compares against the cost and shows it as text.
            // Until this is called, balance stays -1.
            this.balance = balance;
            balanceText.setText(String.valueOf(this.balance));
        }

    }

}
