package com.tormelin.netprotocol;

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
     * is read only when the header checks out.
     */
    public static class BaseResponse {
        public int resultState;
        public String errMsg;

        public void parse(byte[] data) {
            NetReader reader = new NetReader(data);
            boolean ok = reader.check();
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            if (ok) {
                readBody(reader);
            }
        }

        protected void readBody(NetReader reader) {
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
}
