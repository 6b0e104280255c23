package com.tormelin.netprotocol;

import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The server's responses. Each class reads its own body from a NetReader, field by field in the
 * server's order, after the header that BaseResponse reads.
 */
public class ProtocolData {

    /**
     * Outer instance for the non-static inner classes such as PortalItem_Style50_Child, which can
     * only be made through one.
     */
    private static ProtocolData instance;

    /**
     * synchronized, so parsers on different threads all get the same instance.
     */
    public static synchronized ProtocolData getInstance() {
        if (instance == null) {
            instance = new ProtocolData();
        }
        return instance;
    }

    /**
     * The header of every response: resultState (10000 = ok) and the server's message. The body
     * is read only when the header checks out, or for a failure that readsFailureBody names.
     */
    public static class BaseResponse {
        public int resultState;
        public String errMsg;

        public void parse(byte[] data) {
            NetReader reader = new NetReader(data);
            // check() decides whether the body is read; resultState and errMsg are set either way.
            boolean ok = reader.check();
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            // A failed answer leaves the body fields at their defaults (null strings, empty lists)
            // unless readsFailureBody accepts its result.
            if (ok || readsFailureBody(resultState)) {
                readBody(reader);
            }
        }

        /**
         * Overrides read their fields exactly in the server's order: one read missed, added or of
         * the wrong width shifts every field after it.
         */
        protected void readBody(NetReader reader) {
        }

        /** Whether a failed answer with this result still carries a body; none does unless said. */
        protected boolean readsFailureBody(int resultState) {
            return false;
        }
    }

    /** Action 1001: the splash screen's ad. */
    public static class HomeAdResponse extends BaseResponse {
        public int adType;
        public String adId;
        public String imageUrl;
        public int displayType;
        public int durationSeconds;
        public String action;

        @Override
        protected void readBody(NetReader reader) {
            // Field order here is the wire order; AdRefreshTask copies these fields into
            // HomeAdInfo.
            adType = reader.readInt();
            adId = reader.readString();
            imageUrl = reader.readString();
            displayType = reader.readInt();
            durationSeconds = reader.readInt();
            action = reader.readString();
        }
    }

    /** Action 1002 (login): the account's fields. */
    public static class GetUserInfoResponse extends BaseResponse {
        public String account;
        public long userId;
        public String nickName;
        public int sex;
        public int money;
        public int giftMoney;
        public String payUrl;
        public String userHeadImg;
        public int acc;
        public int vipLv;
        public String infoUrl;
        public String eMail;
        public boolean isAutoAccount;
        public int unReadComment;
        public boolean signIn;
        public int expLv;
        public String phone;
        public String expImg;
        public String city;
        public String birthday;
        public String province;
        public String country;
        public int rechargeOption;
        public boolean isVip;

        @Override
        protected void readBody(NetReader reader) {
            account = reader.readString();
            // userId is the one 64-bit field; the rest are ints or strings.
            userId = reader.readInt64();
            nickName = reader.readString();
            sex = reader.readInt();
            money = reader.readInt();
            giftMoney = reader.readInt();
            payUrl = reader.readString();
            userHeadImg = reader.readString();
            acc = reader.readInt();
            vipLv = reader.readInt();
            infoUrl = reader.readString();
            eMail = reader.readString();
            // Flags arrive as ints; only 1 counts as true, any other value as false.
            isAutoAccount = reader.readInt() == 1;
            unReadComment = reader.readInt();
            signIn = reader.readInt() == 1;
            expLv = reader.readInt();
            phone = reader.readString();
            expImg = reader.readString();
            city = reader.readString();
            birthday = reader.readString();
            province = reader.readString();
            country = reader.readString();
            rechargeOption = reader.readInt();
            isVip = reader.readInt() == 1;
        }
    }

    /** Action 1003 (register): the new account's fields, as a login gives them. */
    public static class RegPhoneAccountResponse extends GetUserInfoResponse {
    }

    /** Action 8002: the shelf's banners and the books it recommends. */
    public static class Response_8002 extends BaseResponse {
        /**
         * Banners come before books; both lists start empty and stay empty after a failed answer.
         */
        public ArrayList<Response_8002_Banner> banners = new ArrayList<Response_8002_Banner>();
        public ArrayList<Response_8002_Book> books = new ArrayList<Response_8002_Book>();

        @Override
        protected void readBody(NetReader reader) {
            // A count, then that many records; a count of 0 or less reads none.
            for (int i = reader.readInt(); i > 0; i--) {
                Response_8002_Banner banner = new Response_8002_Banner();
                reader.recordBegin();
                banner.imageUrl = reader.readString();
                banner.href = reader.readString();
                reader.recordEnd();
                banners.add(banner);
            }
            for (int i = reader.readInt(); i > 0; i--) {
                Response_8002_Book book = new Response_8002_Book();
                reader.recordBegin();
                book.bookId = reader.readString();
                book.bookName = reader.readString();
                book.readOnlineHref = reader.readString();
                reader.recordEnd();
                books.add(book);
            }
        }
    }

    public static class Response_8002_Banner {
        public String imageUrl;
        /** The link a tap on the banner opens. */
        public String href;
    }

    public static class Response_8002_Book {
        public String bookId;
        public String bookName;
        public String readOnlineHref;
    }

    // ---- The store's pages: forms of portal items ----

    /**
     * Action 8001: a store page, its forms in order; asked with a form's "more" action, the one
     * form with the page of records asked for.
     */
    public static class Response_8001 extends BaseResponse {
        /**
         * Starts empty, so a failed answer gives a page with no forms rather than null.
         */
        public ArrayList<PortalForm> formList = new ArrayList<PortalForm>();

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                PortalForm form = new PortalForm();
                form.read(reader);
                reader.recordEnd();
                formList.add(form);
            }
        }
    }

    /**
     * One form of a store page: a caption bar and its items of the form's style. Forms with the
     * same groupId next to each other take turns in one place (a switchable group); a form with a
     * subGroupId belongs to that sub group of its group, which a form of the group shows under
     * itself through subGroupIndex.
     */
    public static class PortalForm {
        public int style;
        public String caption;
        public String subCaption;
        public String groupName;
        public String switchIcon;
        public String tabButtonCaption;
        public String tabButtonAction;
        public String newTabButtonCaption;
        public String newTabButtonAction;
        public String footTagName;
        public String footTagAction;
        /** The action that fetches another page of the form's records; empty when there is none. */
        public String listButtonAction;
        public int groupId;
        public int subGroupId;
        public int subGroupIndex;
        public int rowCol;
        public int index;
        public int headNull;
        public int switchType;
        public int pageIndex;
        public int pageSize;
        public long recordCount;
        /** Seconds the form's countdown had left when the server answered; 0 for none. */
        public long leftTime;
        /** When the countdown ends, in seconds since 1970. */
        public long endTimeStamp;
        /**
         * Holds only items of a style newItem can make; records of other styles are passed over.
         */
        public ArrayList<PortalItem_BaseStyle> dataItemList = new ArrayList<PortalItem_BaseStyle>();

        void read(NetReader reader) {
            // Fields are read in declaration order: the strings, then the ints, then the three
            // 64-bit values, then the item list.
            style = reader.readInt();
            caption = reader.readString();
            subCaption = reader.readString();
            groupName = reader.readString();
            switchIcon = reader.readString();
            tabButtonCaption = reader.readString();
            tabButtonAction = reader.readString();
            newTabButtonCaption = reader.readString();
            newTabButtonAction = reader.readString();
            footTagName = reader.readString();
            footTagAction = reader.readString();
            listButtonAction = reader.readString();
            groupId = reader.readInt();
            subGroupId = reader.readInt();
            subGroupIndex = reader.readInt();
            rowCol = reader.readInt();
            index = reader.readInt();
            headNull = reader.readInt();
            switchType = reader.readInt();
            pageIndex = reader.readInt();
            pageSize = reader.readInt();
            recordCount = reader.readInt64();
            leftTime = reader.readInt64();
            endTimeStamp = reader.readInt64();
            // The item count and records come last, after endTimeStamp.
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                // The item class follows the form's style, so every item of one form is of one
                // class.
                PortalItem_BaseStyle item = newItem(style);
                if (item != null) {
                    item.read(reader);
                    // Turnable items get turn() once their fields are read, before they are
                    // listed.
                    if (item instanceof Turnable) {
                        ((Turnable) item).turn();
                    }
                    dataItemList.add(item);
                }
                // recordEnd runs for a passed-over record too, the same as for one that was read.
                reader.recordEnd();
            }
        }

        /** An empty item of the form's style; null for a style whose items this client can't read. */
        private static PortalItem_BaseStyle newItem(int style) {
            // Styles without a case here (NONE, TOP_TXT, CATEGORY_TAG, DETAIL_WEB, MONTH_PATMENT
            // and the two XMLY styles) and unknown values give null, so their forms have no items.
            switch (NdDataConst.FormStyle.toFormStyle(style)) {
                case WIN_MIX:
                    // WIN_MIX items are made as PortalClientItem_style4, not PortalItem_Style4.
                    return new PortalClientItem_style4();
                case OPT_WIDGET_BUTTON:
                    return new PortalItem_Style7();
                case COMMENT:
                    return new PortalItem_Style9();
                case DETAIL_HERO:
                    return new PortalItem_Style10();
                case HEAD_AD:
                    return new PortalItem_Style18();
                case DETAIL_TAB:
                    return new PortalItem_Style19();
                case GIFT_PAGER:
                    return new PortalItem_Style20();
                case THREE_COVER:
                    return new PortalItem_Style41();
                case GIFT_LIST:
                    return new PortalItem_Style43();
                case IMAGE_TEXT:
                    return new PortalItem_Style46();
                case TILES:
                    return new PortalItem_Style47();
                case HERO_MORE:
                    return new PortalItem_Style48();
                case NEWEST_CHAPTER:
                    return new PortalItem_Style49();
                case TAB_COMBINATION:
                    return new PortalItem_Style50();
                case USER_ROW:
                    return new PortalItem_Style55();
                case DUAL_CARD:
                    return new PortalItem_Style56();
                case CONDITION_FILTER:
                    return new PortalItem_Style57();
                default:
                    return null;
            }
        }
    }

    /** A count, then that many records, each read into the item that factory makes. */
    static <T extends PortalItem_BaseStyle> ArrayList<T> readItems(NetReader reader, Supplier<T> factory) {
        // The reader for nested lists: Style9's buttons, the Style18, 19 and 48 children and the
        // filters' choices.
        ArrayList<T> items = new ArrayList<T>();
        for (int i = reader.readInt(); i > 0; i--) {
            reader.recordBegin();
            // A fresh item from factory for every record.
            T item = factory.get();
            item.read(reader);
            items.add(item);
            reader.recordEnd();
        }
        return items;
    }

    /** One item of a form; each style reads its own fields. */
    public static class PortalItem_BaseStyle {
        /** The link that a tap on the item runs. */
        public String href;

        /**
         * Reads nothing by default, so a class without an override takes no fields from the
         * record.
         */
        protected void read(NetReader reader) {
        }
    }

    public static class PortalItem_Style3 extends PortalItem_BaseStyle {
        public String img;
        public String introduce;
        public int styleType;
    }

    /** A book of a WIN_MIX list. */
    public static class PortalItem_Style4 extends PortalItem_BaseStyle {
        public String img;
        public String title;
        public String subTitleIcon;
        public String subTitle;
        public String introduce;
        public String updateInfo;
        public String statInfo;
        public String rightIcon;
        public String rightInfo;
        public String rightAction;
        public String iD;
        public String rightImg;
        public String rightImgText;
        public String backGroundHref;
        public String chapterID;
        public String maskImg;
        public String author;
        public String cName;
        public String wordCount;
        public int star;
        public int imgType;
        public int showType;
        public int isRecommend;
        public int rightModel;
        public int msgCount;
        public int upCount;
        public int rewardCoin;

        @Override
        protected void read(NetReader reader) {
            img = reader.readString();
            title = reader.readString();
            subTitleIcon = reader.readString();
            subTitle = reader.readString();
            introduce = reader.readString();
            updateInfo = reader.readString();
            statInfo = reader.readString();
            rightIcon = reader.readString();
            rightInfo = reader.readString();
            rightAction = reader.readString();
            // href sits mid-record here, between rightAction and iD.
            href = reader.readString();
            iD = reader.readString();
            rightImg = reader.readString();
            rightImgText = reader.readString();
            backGroundHref = reader.readString();
            chapterID = reader.readString();
            maskImg = reader.readString();
            author = reader.readString();
            cName = reader.readString();
            wordCount = reader.readString();
            star = reader.readInt();
            imgType = reader.readInt();
            showType = reader.readInt();
            isRecommend = reader.readInt();
            rightModel = reader.readInt();
            msgCount = reader.readInt();
            upCount = reader.readInt();
            rewardCoin = reader.readInt();
        }
    }

    /** A button of a row (a comment's upvote or reply): its caption and count, checked once used. */
    public static class PortalItem_Style7 extends PortalItem_BaseStyle {
        public int mockType;
        public PortalForm subForm;
        public String caption;
        public int count;
        public boolean checked;

        @Override
        protected void read(NetReader reader) {
            // Five fields per button: mockType, caption, href, count, then the checked flag as an
            // int.
            mockType = reader.readInt();
            caption = reader.readString();
            href = reader.readString();
            count = reader.readInt();
            checked = reader.readInt() == 1;
        }
    }

    /** A comment: who wrote it, the text, and its buttons. */
    public static class PortalItem_Style9 extends PortalItem_BaseStyle {
        public int nType;
        public String commentID;
        public String userImg;
        public String nickName;
        public String content;
        public ArrayList<PortalItem_Style7> buttons;

        @Override
        protected void read(NetReader reader) {
            nType = reader.readInt();
            commentID = reader.readString();
            userImg = reader.readString();
            nickName = reader.readString();
            content = reader.readString();
            // The buttons follow as a nested count and records inside this comment's record.
            buttons = readItems(reader, PortalItem_Style7::new);
        }
    }

    /** A hero card: a reader's avatar, name, level and the stat line. */
    public static class PortalItem_Style10 extends PortalItem_BaseStyle {
        public int heroAreaType;
        public String img;
        public String userName;
        public String statInfo;
        public String heroLevelImg;
        public int isVip;

        @Override
        protected void read(NetReader reader) {
            heroAreaType = reader.readInt();
            img = reader.readString();
            userName = reader.readString();
            statInfo = reader.readString();
            heroLevelImg = reader.readString();
            isVip = reader.readInt();
            // href comes last in this record.
            href = reader.readString();
        }
    }

    /** Ad images shown two a row. */
    public static class PortalItem_Style18 extends PortalItem_BaseStyle {
        public ArrayList<PortalItem_Style18_Child> items;

        @Override
        protected void read(NetReader reader) {
            // No fields of its own beyond the children, so this item's href stays null.
            items = readItems(reader, PortalItem_Style18_Child::new);
        }
    }

    public static class PortalItem_Style18_Child extends PortalItem_BaseStyle {
        public String img;

        @Override
        protected void read(NetReader reader) {
            img = reader.readString();
            href = reader.readString();
        }
    }

    /** A detail page's bottom tabs. */
    public static class PortalItem_Style19 extends PortalItem_BaseStyle {
        public ArrayList<PortalItem_Style19_Child> items;

        @Override
        protected void read(NetReader reader) {
            items = readItems(reader, PortalItem_Style19_Child::new);
        }
    }

    /** One bottom tab: its type (0 collect, 1 reward, 2 comment, 3/4 gift, 6 download), count and tip. */
    public static class PortalItem_Style19_Child extends PortalItem_BaseStyle {
        public int type;
        public int newCount;
        public String tips;

        @Override
        protected void read(NetReader reader) {
            // Four fields per tab, href last.
            type = reader.readInt();
            newCount = reader.readInt();
            tips = reader.readString();
            href = reader.readString();
        }
    }

    /** A page of the gift pager: the giver's avatar and what was given. */
    public static class PortalItem_Style20 extends PortalItem_BaseStyle {
        public String img;
        public String content;
        public String contentHref;

        @Override
        protected void read(NetReader reader) {
            img = reader.readString();
            content = reader.readString();
            // The link goes in contentHref; the base href stays null for this style.
            contentHref = reader.readString();
        }
    }

    /** A book cover; cellType 1 (free) or 2 (discount) adds the price line. */
    public static class PortalItem_Style41 extends PortalItem_BaseStyle {
        public String bookImg;
        public String maskImg;
        public String bookName;
        public int cellType;
        public String pricePerThousand;

        @Override
        protected void read(NetReader reader) {
            bookImg = reader.readString();
            maskImg = reader.readString();
            bookName = reader.readString();
            // cellType is an int between the strings; pricePerThousand stays text as sent.
            cellType = reader.readInt();
            pricePerThousand = reader.readString();
            href = reader.readString();
        }
    }

    public static class PortalItem_Style42 extends PortalItem_BaseStyle {
        public int styleType;
    }

    /** A gift strip's row: the giver (icon, VIP mark, name), the gift's text and picture. */
    public static class PortalItem_Style43 extends PortalItem_BaseStyle {
        public String leftIcon;
        public int isVip;
        public String left;
        public String content;
        public String rightIcon;
        public String contentHref;

        @Override
        protected void read(NetReader reader) {
            leftIcon = reader.readString();
            isVip = reader.readInt();
            left = reader.readString();
            content = reader.readString();
            rightIcon = reader.readString();
            // The link is contentHref here too; href stays null.
            contentHref = reader.readString();
        }
    }

    public class PortalItem_Style44 extends PortalItem_BaseStyle {
        public String tagName;
        public String tagLink;
    }

    /** Two images round a title and its line. */
    public static class PortalItem_Style46 extends PortalItem_BaseStyle {
        public String leftImg;
        public String rightImg;
        public String title;
        public String subTitle;

        @Override
        protected void read(NetReader reader) {
            leftImg = reader.readString();
            rightImg = reader.readString();
            title = reader.readString();
            subTitle = reader.readString();
            href = reader.readString();
        }
    }

    /** A tile: picture, title and its total. */
    public static class PortalItem_Style47 extends PortalItem_BaseStyle {
        public String imgUrl;
        public String title;
        public String total;

        @Override
        protected void read(NetReader reader) {
            imgUrl = reader.readString();
            title = reader.readString();
            total = reader.readString();
            href = reader.readString();
        }
    }

    /** Up to six readers' avatars and the label on the right. */
    public static class PortalItem_Style48 extends PortalItem_BaseStyle {
        public ArrayList<PortalItem_Style48_Child> imgList;
        public String rightText;

        @Override
        protected void read(NetReader reader) {
            // The avatars' count and records come before rightText and href.
            imgList = readItems(reader, PortalItem_Style48_Child::new);
            rightText = reader.readString();
            href = reader.readString();
        }
    }

    public static class PortalItem_Style48_Child extends PortalItem_BaseStyle {
        public String headUrl;
        public String levelUrl;
        public int isVip;

        @Override
        protected void read(NetReader reader) {
            headUrl = reader.readString();
            levelUrl = reader.readString();
            // isVip stays an int here, unlike Style55's boolean.
            isVip = reader.readInt();
        }
    }

    /** A book's title and its newest chapter, each with its link. */
    public static class PortalItem_Style49 extends PortalItem_BaseStyle {
        public String title;
        public String content;
        public String subContent;
        public String titleUrl;
        public String contentUrl;

        @Override
        protected void read(NetReader reader) {
            title = reader.readString();
            content = reader.readString();
            subContent = reader.readString();
            titleUrl = reader.readString();
            // Two links of its own; the base href is not set.
            contentUrl = reader.readString();
        }
    }

    /**
     * Tab rows of a filter: the first row's and the optional second row's choices; action, with
     * :rank, :full and :cid filled, fetches the chosen tab's form, kept in subForms.
     */
    public static class PortalItem_Style50 extends PortalItem_BaseStyle {
        public String action;
        public int cID;
        public int col1Index;
        public int col2Index;
        public List<PortalItem_Style50_Child> selectCol1;
        public ArrayList<PortalItem_Style50_Child> selectCol2;
        /**
         * Not on the wire: read leaves it null.
         */
        public PortalForm[] subForms;

        @Override
        protected void read(NetReader reader) {
            action = reader.readString();
            // cID follows action; col1Index and col2Index aren't on the wire and start at 0.
            cID = reader.readInt();
            // The choice class is an inner class, so every one is made with getInstance() as its
            // outer instance.
            selectCol1 = readItems(reader, () -> getInstance().new PortalItem_Style50_Child());
            selectCol2 = readItems(reader, () -> getInstance().new PortalItem_Style50_Child());
        }
    }

    /** A choice of a filter: its name and the value its request sends. */
    public class PortalItem_Style50_Child extends PortalItem_BaseStyle {
        public String name;
        public String value;

        @Override
        protected void read(NetReader reader) {
            name = reader.readString();
            value = reader.readString();
        }
    }

    /** A user: avatar, name, line and a button with its link. */
    public static class PortalItem_Style55 extends PortalItem_BaseStyle {
        public String headImgUrl;
        public String userName;
        public String subTitle;
        public String btnText;
        public String btnLink;
        public boolean isVip;

        @Override
        protected void read(NetReader reader) {
            headImgUrl = reader.readString();
            userName = reader.readString();
            subTitle = reader.readString();
            btnText = reader.readString();
            btnLink = reader.readString();
            // Only 1 makes isVip true.
            isVip = reader.readInt() == 1;
        }
    }

    /** A card: icon, title and line, with its link. */
    public static class PortalItem_Style56 extends PortalItem_BaseStyle {
        public String icon;
        public String title;
        public String subTitle;
        public String url;

        @Override
        protected void read(NetReader reader) {
            icon = reader.readString();
            title = reader.readString();
            subTitle = reader.readString();
            // url, not href, holds the card's link.
            url = reader.readString();
        }
    }

    /**
     * A filter of two tab rows over a grid of conditions (the chosen second-row tab's children);
     * action, with :rank, :cid and :channel filled, fetches the form shown under it (subForm).
     */
    public static class PortalItem_Style57 extends PortalItem_BaseStyle {
        public String action;
        public int col1Index;
        public int col2Index;
        public int col3Index;
        /** Whether the grid shows all its conditions. */
        public boolean expand;
        public List<PortalItem_Style50_Child> selectCol1;
        public List<PortalItem_Style57_Child> selectCol2;
        public PortalForm subForm;

        @Override
        protected void read(NetReader reader) {
            // Unlike Style50 no cID is sent: after action come the first row's choices, then the
            // second row's tabs.
            action = reader.readString();
            selectCol1 = readItems(reader, () -> getInstance().new PortalItem_Style50_Child());
            selectCol2 = readItems(reader, PortalItem_Style57_Child::new);
        }
    }

    /** A second-row tab of a Style57 filter: its channel and the conditions of its grid. */
    public static class PortalItem_Style57_Child extends PortalItem_BaseStyle {
        public String name;
        public int channel;
        public List<PortalItem_Style50_Child> child;

        @Override
        protected void read(NetReader reader) {
            name = reader.readString();
            channel = reader.readInt();
            // Each tab's conditions nest a third counted list inside the tab's own record.
            child = readItems(reader, () -> getInstance().new PortalItem_Style50_Child());
        }
    }

    /** Action 50023: the credit mall's login URL for the session's user. */
    public static class GetDuibaAutoLoginResponse extends BaseResponse {
        public String url;

        @Override
        protected void readBody(NetReader reader) {
            url = reader.readString();
        }
    }

    /** Action 7001: the answer to a user action; the header's result and message are all it has. */
    public static class Response_7001 extends BaseResponse {
    }

    /** Action 50021: the gifts that readers gave a book. */
    public static class GiftListResponse extends BaseResponse {
        public ArrayList<Gift> gifts = new ArrayList<Gift>();

        @Override
        protected void readBody(NetReader reader) {
            // Three fields per gift: the giver's name, the gift's name, then the count.
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Gift gift = new Gift();
                gift.nickName = reader.readString();
                gift.giftName = reader.readString();
                gift.count = reader.readInt();
                gifts.add(gift);
                reader.recordEnd();
            }
        }
    }

    public static class Gift {
        public String nickName;
        public String giftName;
        public int count;
    }

    /** Action 50022: the coins that readers rewarded a book with. */
    public static class RewardListResponse extends BaseResponse {
        public ArrayList<Reward> rewards = new ArrayList<Reward>();

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Reward reward = new Reward();
                reward.nickName = reader.readString();
                // Two fields per reward: the giver's name, then the coins.
                reward.coins = reader.readInt();
                rewards.add(reward);
                reader.recordEnd();
            }
        }
    }

    public static class Reward {
        public String nickName;
        public int coins;
    }

    /** Action 50024: the session user's gift money and its entries. */
    public static class GiftMoneyDetailsResponse extends BaseResponse {
        public int giftMoney;
        public ArrayList<GiftMoneyEntry> entries = new ArrayList<GiftMoneyEntry>();

        @Override
        protected void readBody(NetReader reader) {
            // The total comes before the entries' count.
            giftMoney = reader.readInt();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                GiftMoneyEntry entry = new GiftMoneyEntry();
                entry.title = reader.readString();
                entry.amount = reader.readInt();
                entries.add(entry);
                reader.recordEnd();
            }
        }
    }

    public static class GiftMoneyEntry {
        public String title;
        public int amount;
    }

    /** Action 50025: the session user's membership. */
    public static class VipMemberResponse extends BaseResponse {
        public int vipLv;
        public boolean isVip;
        public String expireDate;

        @Override
        protected void readBody(NetReader reader) {
            vipLv = reader.readInt();
            isVip = reader.readInt() == 1;
            expireDate = reader.readString();
        }
    }

    /** Action 50028: the messages between the session user and another user, oldest first. */
    public static class MessageListResponse extends BaseResponse {
        public ArrayList<Message> messages = new ArrayList<Message>();

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Message message = new Message();
                // Only 1 marks a message as the session user's own.
                message.mine = reader.readInt() == 1;
                message.content = reader.readString();
                messages.add(message);
                reader.recordEnd();
            }
        }
    }

    public static class Message {
        public boolean mine;
        public String content;
    }

    /** Action 50030: the session user's account in the circle. */
    public static class CircleAccountResponse extends BaseResponse {
        public String nickName;
        public int fans;
        public int follows;

        @Override
        protected void readBody(NetReader reader) {
            nickName = reader.readString();
            fans = reader.readInt();
            follows = reader.readInt();
        }
    }

    // Reward screen (DeatilRewardActivity): actions 40010 and 40006.

    /** Action 40010: the session user's balance and the amounts a book can be rewarded with. */
    public static class Response_40010 extends BaseResponse {
        public int balance;
        public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

        @Override
        protected void readBody(NetReader reader) {
            // The balance precedes the options' count.
            balance = reader.readInt();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                RewardItem item = new RewardItem();
                // Coins first, then tickets.
                item.reward = reader.readInt();
                item.ticket = reader.readInt();
                rewards.add(item);
                reader.recordEnd();
            }
        }
    }

    /** One reward option: its coins and the monthly tickets that come with it. */
    public static class RewardItem {
        public int reward;
        public int ticket;
    }

    /** Action 40006 (a reward sent): the header's result and message are all it has. */
    public static class Response_40006 extends BaseResponse {
    }

    // The reader's screens: chapter gifts (40018, sent with 40019) and the end of a book (40026).

    /** Action 40018: the session user's balance and the gifts that can be given to a book. */
    public static class Response_40018 extends BaseResponse {
        public int balance;
        public ArrayList<BookGiftInfo> gifts = new ArrayList<BookGiftInfo>();

        @Override
        protected void readBody(NetReader reader) {
            balance = reader.readInt();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                BookGiftInfo gift = new BookGiftInfo();
                // Eight fields per gift: id, then three strings, then the three ints, then msg.
                gift.id = reader.readInt();
                gift.name = reader.readString();
                gift.imgSrc = reader.readString();
                gift.bigImgSrc = reader.readString();
                gift.coin = reader.readInt();
                gift.discount = reader.readInt();
                gift.leftCount = reader.readInt();
                gift.msg = reader.readString();
                gifts.add(gift);
                reader.recordEnd();
            }
        }
    }

    /**
     * A gift: its picture and the image its animation plays, its price in coins with the discount
     * in tenths (10: none), the free ones the user has left, and the message it is given with.
     */
    public static class BookGiftInfo {
        public int id;
        public String name;
        public String imgSrc;
        public String bigImgSrc;
        public int coin;
        /**
         * Tenths of the price: coin 100 with discount 8 costs 80 coins.
         */
        public int discount;
        public int leftCount;
        public String msg;
    }

    /**
     * Action 40026: the end page of a book: the books it recommends, the links of its comment,
     * reward and gift screens, its ads, and the chapters still to come.
     */
    public static class Response_40026 extends BaseResponse {
        public ArrayList<Response_40026_BookInfo> books = new ArrayList<Response_40026_BookInfo>();
        public String commentAction;
        public String rewardAction;
        public String giftAction;
        public ArrayList<Response_40026_AdInfo> ads = new ArrayList<Response_40026_AdInfo>();
        public int unReadNum;

        @Override
        protected void readBody(NetReader reader) {
            // Order: the books, the three actions, the ads, then unReadNum last.
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_40026_BookInfo book = new Response_40026_BookInfo();
                book.bookId = reader.readString();
                book.bookName = reader.readString();
                book.authorName = reader.readString();
                book.restypecaption = reader.readString();
                book.imgUrl = reader.readString();
                book.readOnlineHref = reader.readString();
                book.introduce = reader.readString();
                // sameAuthor is the one int among the book's strings, read just before extMsg.
                book.sameAuthor = reader.readInt();
                book.extMsg = reader.readString();
                books.add(book);
                reader.recordEnd();
            }
            commentAction = reader.readString();
            rewardAction = reader.readString();
            giftAction = reader.readString();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_40026_AdInfo ad = new Response_40026_AdInfo();
                ad.imgUrl = reader.readString();
                ad.jumpUrl = reader.readString();
                ads.add(ad);
                reader.recordEnd();
            }
            // EndRecommenContract's model hands this count on as text.
            unReadNum = reader.readInt();
        }
    }

    /** A recommended book; readOnlineHref is empty when it can't be read online. sameAuthor 1: by the same author. */
    public static class Response_40026_BookInfo {
        public String bookId;
        public String bookName;
        public String authorName;
        public String restypecaption;
        public String imgUrl;
        public String readOnlineHref;
        public String introduce;
        public int sameAuthor;
        public String extMsg;
    }

    /** An ad of the end page: its picture and the link a tap opens. */
    public static class Response_40026_AdInfo {
        public String imgUrl;
        public String jumpUrl;
    }

    // ---- My comments (MyCommentActivity): actions 30019 and 30020 ----

    /** Action 30019: the session user's own comments. */
    public static class Response_30019 extends BaseResponse {
        public ArrayList<Response_30020_Item> myComments = new ArrayList<Response_30020_Item>();

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                // Each 30019 record holds one item; a 30020 record holds a reply and then the
                // comment it answers.
                myComments.add(Response_30020_Item.read(reader));
                reader.recordEnd();
            }
        }
    }

    /** Action 30020: the replies to the session user's comments, each with the comment it answers (child). */
    public static class Response_30020 extends BaseResponse {
        public ArrayList<Response_30020_Item> myComments = new ArrayList<Response_30020_Item>();

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_30020_Item item = Response_30020_Item.read(reader);
                // The answered comment follows in the same record, with no record marks of its
                // own.
                item.child = Response_30020_Item.read(reader);
                myComments.add(item);
                reader.recordEnd();
            }
        }
    }

    /**
     * A comment or a reply: who sent it (isVip 1: a member), what and when, its score (0-5 stars)
     * with the book and title it is on, and the links of its comment page, its book and a reply.
     */
    public static class Response_30020_Item {
        public String senderName;
        public String senderHeader;
        public int isVip;
        public String content;
        public String sendTime;
        public int score;
        public String bookName;
        public String title;
        public String commentUrl;
        public String detailUrl;
        public String replyUrl;
        /**
         * Set only by Response_30020; null everywhere else.
         */
        public Response_30020_Item child;

        /**
         * Reads the eleven fields only: the caller opens and closes the record.
         */
        static Response_30020_Item read(NetReader reader) {
            Response_30020_Item item = new Response_30020_Item();
            item.senderName = reader.readString();
            item.senderHeader = reader.readString();
            item.isVip = reader.readInt();
            item.content = reader.readString();
            item.sendTime = reader.readString();
            item.score = reader.readInt();
            item.bookName = reader.readString();
            item.title = reader.readString();
            item.commentUrl = reader.readString();
            item.detailUrl = reader.readString();
            item.replyUrl = reader.readString();
            return item;
        }
    }

    // ---- Voice books (realvoice) ----

    /** Action 1009: a voice book's info and one page of its chapters. */
    public static class Response_1009 extends BaseResponse {
        public String bookId;
        public String bookName;
        public String author;
        public String sounder;
        public String cover;
        public String desc;
        /** The book's price text. */
        public String coin;
        public String status;
        /** The ndaction link that opens the book's text. */
        public String toReadUrl;
        /** recordNum is the book's number of chapters. */
        public BaseNdData.Pagination pageinfo = new BaseNdData.Pagination();
        /** Read only from a successful answer; a failed one leaves it null. */
        public ArrayList<Response_1009_PandaChapterInfoForBinary> pandanotes;

        @Override
        protected void readBody(NetReader reader) {
            bookId = reader.readString();
            bookName = reader.readString();
            author = reader.readString();
            sounder = reader.readString();
            cover = reader.readString();
            desc = reader.readString();
            coin = reader.readString();
            status = reader.readString();
            toReadUrl = reader.readString();
            // The four pagination ints follow the book's nine strings.
            pageinfo.pageIndex = reader.readInt();
            pageinfo.pageSize = reader.readInt();
            pageinfo.pageNum = reader.readInt();
            pageinfo.recordNum = reader.readInt();
            pandanotes = new ArrayList<Response_1009_PandaChapterInfoForBinary>();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_1009_PandaChapterInfoForBinary chapter = new Response_1009_PandaChapterInfoForBinary();
                chapter.index = reader.readString();
                chapter.name = reader.readString();
                chapter.coin = reader.readString();
                chapter.license = reader.readString();
                // Each chapter's voices nest as a counted list inside its record.
                chapter.voices = readVoices(reader);
                pandanotes.add(chapter);
                reader.recordEnd();
            }
        }
    }

    /**
     * A chapter of a voice book. license "1": not yet licensed for this account (its voices carry
     * no url until action 20019 grants them); coin is the chapter's price, a number.
     */
    public static class Response_1009_PandaChapterInfoForBinary implements java.io.Serializable {
        public String index;
        public String name;
        public String coin;
        public String license;
        /**
         * Serializable together with its voices, whose class is Serializable as well.
         */
        public ArrayList<Response_1009_VoiceInfo> voices = new ArrayList<Response_1009_VoiceInfo>();
    }

    /** One quality of a chapter's audio: 0 low, 1 high, 2 super. voice_length is in seconds. */
    public static class Response_1009_VoiceInfo implements java.io.Serializable {
        public String voice_url;
        public int voice_length;
        public String voice_size;
    }

    /**
     * Shared by 1009 chapters and 20019: both must keep the same count and record layout.
     */
    static ArrayList<Response_1009_VoiceInfo> readVoices(NetReader reader) {
        ArrayList<Response_1009_VoiceInfo> voices = new ArrayList<Response_1009_VoiceInfo>();
        for (int i = reader.readInt(); i > 0; i--) {
            reader.recordBegin();
            Response_1009_VoiceInfo voice = new Response_1009_VoiceInfo();
            voice.voice_url = reader.readString();
            voice.voice_length = reader.readInt();
            voice.voice_size = reader.readString();
            voices.add(voice);
            reader.recordEnd();
        }
        return voices;
    }

    /**
     * Action 20019: a chapter's licence and its voices with their urls; 10011 when the account's
     * balance is below the chapter's price.
     */
    public static class Response_20019 extends BaseResponse {
        public String index;
        public String license;
        public ArrayList<Response_1009_VoiceInfo> voices = new ArrayList<Response_1009_VoiceInfo>();

        @Override
        protected void readBody(NetReader reader) {
            index = reader.readString();
            license = reader.readString();
            // Replaces the empty list; 10011 isn't accepted by readsFailureBody here, so on it
            // voices stays empty.
            voices = readVoices(reader);
        }
    }

    // ---- Text chapters (purchase) ----

    /**
     * Action 1010 (a book's read link): the book, the url its chapter files are fetched from, how
     * it is paid for, and its chapters in order (the first is chapter 1).
     */
    public static class Response_1010 extends BaseResponse {
        public String bookId;
        public String bookName;
        public String contentBaseUrl;
        public int payType;
        public ArrayList<Response_1010_Chapter> chapters = new ArrayList<Response_1010_Chapter>();

        @Override
        protected void readBody(NetReader reader) {
            bookId = reader.readString();
            bookName = reader.readString();
            contentBaseUrl = reader.readString();
            payType = reader.readInt();
            // Chapter n is chapters.get(n - 1); e.g. chapter 1 is index 0.
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_1010_Chapter chapter = new Response_1010_Chapter();
                chapter.name = reader.readString();
                // price is an int; 0 is a free chapter.
                chapter.price = reader.readInt();
                chapters.add(chapter);
                reader.recordEnd();
            }
        }
    }

    /** A chapter of a book: its title and its price in coins (0 = free). */
    public static class Response_1010_Chapter {
        public String name;
        public int price;
    }

    /** Action 1013: the chapters of the books asked for, as the server has them now. */
    public class Response_1013 extends BaseResponse {
        public ArrayList<PandaChapterInfo> pandaChapterInfoList = new ArrayList<PandaChapterInfo>();

        /**
         * Field initialisers have run before this body, so readBody's list is ready; as an inner
         * class it is made through getInstance().new Response_1013(data).
         */
        public Response_1013(byte[] data) {
            parse(data);
        }

        @Override
        protected void readBody(NetReader reader) {
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                PandaChapterInfo info = new PandaChapterInfo();
                info.bookID = reader.readString();
                info.bookName = reader.readString();
                info.chapterNum = reader.readString();
                // chapterNum and isFull stay text; isFull "1" marks a complete book.
                info.isFull = reader.readString();
                info.lastChapterName = reader.readString();
                info.lastUpdateTime = reader.readString();
                info.href = reader.readString();
                pandaChapterInfoList.add(info);
                reader.recordEnd();
            }
        }
    }

    /** A book's chapters: their count, whether it is complete ("1"), the last one and when it came. */
    public static class PandaChapterInfo {
        public String bookID;
        public String bookName;
        public String chapterNum;
        public String isFull;
        public String lastChapterName;
        /** yyyy-MM-dd HH:mm:ss */
        public String lastUpdateTime;
        public String href;
    }

    /**
     * Action 20002 (a chapter bought): its download url; with 10011 (balance too low) the price,
     * the balance and the recharge popup's advert instead.
     */
    public static class BuyResponse extends BaseResponse {
        public String downloadUrl;
        /** The chapter's price. */
        public int need;
        public int money;
        public int giftMoney;
        public String imgUrl;
        public String linkUrl;

        @Override
        protected boolean readsFailureBody(int resultState) {
            // Only 10011 still has a body; any other failure leaves every field empty.
            return resultState == 10011;
        }

        @Override
        protected void readBody(NetReader reader) {
            // The same six fields are read for a success and for 10011.
            downloadUrl = reader.readString();
            need = reader.readInt();
            money = reader.readInt();
            giftMoney = reader.readInt();
            imgUrl = reader.readString();
            linkUrl = reader.readString();
        }
    }
}
