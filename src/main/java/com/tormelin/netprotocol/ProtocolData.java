package com.tormelin.netprotocol;

import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * The server's responses. Each class reads its own body from a NetReader, field by field in the
 * server's order, after the header that BaseResponse reads.
 */
public class ProtocolData {

    private static ProtocolData instance;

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
            boolean ok = reader.check();
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            if (ok || readsFailureBody(resultState)) {
                readBody(reader);
            }
        }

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
        public ArrayList<Response_8002_Banner> banners = new ArrayList<Response_8002_Banner>();
        public ArrayList<Response_8002_Book> books = new ArrayList<Response_8002_Book>();

        @Override
        protected void readBody(NetReader reader) {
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
        public ArrayList<PortalItem_BaseStyle> dataItemList = new ArrayList<PortalItem_BaseStyle>();

        void read(NetReader reader) {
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
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                PortalItem_BaseStyle item = newItem(style);
                if (item != null) {
                    item.read(reader);
                    if (item instanceof Turnable) {
                        ((Turnable) item).turn();
                    }
                    dataItemList.add(item);
                }
                reader.recordEnd();
            }
        }

        /** An empty item of the form's style; null for a style whose items this client can't read. */
        private static PortalItem_BaseStyle newItem(int style) {
            if (style == NdDataConst.FormStyle.WIN_MIX.value) {
                return new PortalClientItem_style4();
            }
            return null;
        }
    }

    /** One item of a form; each style reads its own fields. */
    public static class PortalItem_BaseStyle {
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
        public String href;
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

    public static class PortalItem_Style7 extends PortalItem_BaseStyle {
        public int mockType;
        public PortalForm subForm;
    }

    public static class PortalItem_Style9 extends PortalItem_BaseStyle {
        public int nType;
        public String commentID;
    }

    public static class PortalItem_Style10 extends PortalItem_BaseStyle {
        public int heroAreaType;
    }

    public static class PortalItem_Style42 extends PortalItem_BaseStyle {
        public int styleType;
    }

    public class PortalItem_Style44 extends PortalItem_BaseStyle {
        public String tagName;
        public String tagLink;
    }

    public static class PortalItem_Style50 extends PortalItem_BaseStyle {
        public int col1Index;
        public int col2Index;
        public ArrayList<?> selectCol2;
        public PortalForm[] subForms;
    }

    public static class PortalItem_Style57 extends PortalItem_BaseStyle {
        public PortalForm subForm;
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
            balance = reader.readInt();
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                RewardItem item = new RewardItem();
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
        public ArrayList<Response_1009_VoiceInfo> voices = new ArrayList<Response_1009_VoiceInfo>();
    }

    /** One quality of a chapter's audio: 0 low, 1 high, 2 super. voice_length is in seconds. */
    public static class Response_1009_VoiceInfo implements java.io.Serializable {
        public String voice_url;
        public int voice_length;
        public String voice_size;
    }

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
            for (int i = reader.readInt(); i > 0; i--) {
                reader.recordBegin();
                Response_1010_Chapter chapter = new Response_1010_Chapter();
                chapter.name = reader.readString();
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
            return resultState == 10011;
        }

        @Override
        protected void readBody(NetReader reader) {
            downloadUrl = reader.readString();
            need = reader.readInt();
            money = reader.readInt();
            giftMoney = reader.readInt();
            imgUrl = reader.readString();
            linkUrl = reader.readString();
        }
    }
}
