/*
 * Fills a grid of six round hero avatars, each with a level badge and a VIP mark, plus a labelled
 * icon on the right that carries the item's click action. getView inflates the layout and builds
 * the holder only when the recycled view lacks a ViewHolder tag. bindData skips work when handed
 * the same item it bound last, reads the first Style48 entry, shows one slot per image entry up to
 * six and hides the rest.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.style.view.IconView;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 英雄区
 */
public class Style48Creator extends BaseTagCreator<AdapterItem>
{
    private static final boolean DEBUG = false;

    public static final String TAG = Style48Creator.class.getName();

    public class Style48Holder implements ViewHolder{
        public RoundedImageView[] heroImages;
        public ImageView[] levelIcons;//等级图
        public View[] heroContainers;//显示隐藏
        public View[] vipIcons;
        private IconView rightIcon;
    }

    /**
     * Identity of the last item bound, used to skip repeating the same binding; getView sets it to
     * null whenever it builds a new holder.
     */
    private AdapterItem data;

    protected void bindData(Style48Holder holder, AdapterItem data, IDrawablePullover drawableDownloader,
                            Context context){
        if (this.data == data) return;
        this.data = data;
        ProtocolData.PortalItem_Style48 item = null;
        ArrayList items = this.data.dataItems;
        int len = 0;
        // A failed cast, a null or empty dataItems or a null imgList throws inside the try and is
        // swallowed, leaving item or len at their defaults so the check below returns.
        try{
            item = (ProtocolData.PortalItem_Style48) items.get(0);
            len = item.imgList.size();
        } catch(Throwable t){
        }
        if (item == null || item.imgList == null || item.imgList.isEmpty()) {
            return;
        }

        String url = null;
        // getDimension gives pixels as a float, truncated by the cast; only the two level-badge
        // sizes are passed to the loader.
        int heroIconSize = (int)context.getResources().getDimension(R.dimen.default_hero_icon_size);
        int multiTagWidth = (int)context.getResources().getDimension(R.dimen.default_hero_level_width);
        int multiTagHeight = (int)context.getResources().getDimension(R.dimen.default_hero_level_height);
        // Exactly six slots exist, so entries past the sixth are ignored. With len 4, slots 0 to 3
        // are loaded and shown, and slots 4 and 5 get GONE for avatar, badge and container.
        for (int i = 0; i < 6; i++){
            if (i < len) {
                url = item.imgList.get(i).headUrl;
                drawableDownloader.pullForImageView(url, R.drawable.default_avatar,
                        holder.heroImages[i]);

                url = item.imgList.get(i).levelUrl;
                drawableDownloader.pullForImageView(url, R.drawable.default_avatar, multiTagWidth, multiTagHeight, 0,
                        holder.levelIcons[i]);

                // isVip is compared with 1; any other value hides the mark.
                holder.vipIcons[i].setVisibility(item.imgList.get(i).isVip == 1 ? View.VISIBLE : View.GONE);
            }
            // Visibility is set on every slot each pass, so a recycled view that showed more
            // heroes before loses the extra ones.
            holder.heroImages[i].setVisibility(i < len ? View.VISIBLE : View.GONE);
            holder.levelIcons[i].setVisibility(i < len ? View.VISIBLE : View.GONE);
            holder.heroContainers[i].setVisibility(i < len ? View.VISIBLE : View.GONE);
        }
        
        // The right icon shows item.rightText and receives the click binding, so it, not the
        // avatars, carries the action.
        holder.rightIcon.setIcon(item.rightText);
        ActionBinder.bindClick(holder.rightIcon, this.data, item);
        
    }

    @Override
    public View getView(Context context, IDrawablePullover drawableDownloader, AdapterItem data, View convertView, ViewGroup parent){
        Style48Holder holder = null;
        // A missing tag or one that is not a ViewHolder means the view was not built here, so it
        // is inflated anew instead of cast.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_form_hero_area_more, null);
            holder = new Style48Holder();
            holder.heroImages = new RoundedImageView[6];
            holder.levelIcons = new ImageView[6];
            holder.heroContainers = new View[6];
            holder.vipIcons = new View[6];

            holder.heroImages[0] = (RoundedImageView)convertView.findViewById(R.id.hero1);
            holder.vipIcons[0] = convertView.findViewById(R.id.vip1);
            holder.levelIcons[0] = (ImageView)convertView.findViewById(R.id.hero_1_level);
            holder.heroContainers[0] = convertView.findViewById(R.id.rl_hero1);

            holder.heroImages[1] = (RoundedImageView)convertView.findViewById(R.id.hero2);
            holder.vipIcons[1] = convertView.findViewById(R.id.vip2);
            holder.levelIcons[1] = (ImageView)convertView.findViewById(R.id.hero_2_level);
            holder.heroContainers[1] = convertView.findViewById(R.id.rl_hero2);
            
            holder.heroImages[2] = (RoundedImageView)convertView.findViewById(R.id.hero3);
            holder.vipIcons[2] = convertView.findViewById(R.id.vip3);
            holder.levelIcons[2] = (ImageView)convertView.findViewById(R.id.hero_3_level);
            holder.heroContainers[2] = convertView.findViewById(R.id.rl_hero3);

            holder.heroImages[3] = (RoundedImageView)convertView.findViewById(R.id.hero4);
            holder.vipIcons[3] = convertView.findViewById(R.id.vip4);
            holder.levelIcons[3] = (ImageView)convertView.findViewById(R.id.hero_4_level);
            holder.heroContainers[3] = convertView.findViewById(R.id.rl_hero4);

            holder.heroImages[4] = (RoundedImageView)convertView.findViewById(R.id.hero5);
            holder.vipIcons[4] = convertView.findViewById(R.id.vip5);
            holder.levelIcons[4] = (ImageView)convertView.findViewById(R.id.hero_5_level);
            holder.heroContainers[4] = convertView.findViewById(R.id.rl_hero5);

            holder.heroImages[5] = (RoundedImageView)convertView.findViewById(R.id.hero6);
            holder.vipIcons[5] = convertView.findViewById(R.id.vip6);
            holder.levelIcons[5] = (ImageView)convertView.findViewById(R.id.hero_6_level);
            holder.heroContainers[5] = convertView.findViewById(R.id.rl_hero6);

            holder.rightIcon = (IconView)convertView.findViewById(R.id.textView);
            // Label size, a 13dp icon box, the skin colour list and the loader are set once per
            // inflated view, not on each bind.
            holder.rightIcon.setLabelTextSize(13);
            holder.rightIcon.setIconShape(ClickUtil.dipToPx(13), ClickUtil.dipToPx(13));
            holder.rightIcon.setDrawablePullover(drawableDownloader);
            holder.rightIcon.setLabelColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"), null);
            holder.rightIcon.setIconHorizontalAlign(false);
            
            //设置圆形
            for (RoundedImageView item : holder.heroImages) {
                item.setOval(true);
            }
            
            // The tag marks the view as built here for the next recycle; right after, the cached
            // item is cleared so the following bindData fills these new views even if the same
            // item was bound before.
            convertView.setTag(holder);
            
            //刷新
            this.data = null;
        } else{
            holder = (Style48Holder)convertView.getTag();
        }
        bindData(holder, data, drawableDownloader, context);
        return convertView;
    }
}
