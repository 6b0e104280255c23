// Stand-in server (stands in for the book store's server): the protocol actions it answers, one
// method each, computed from the catalog and the request.
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Actions {

    private final Catalog catalog;
    private final String baseUrl;
    /** Accounts by name, made by register; every account starts with 0 coins. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private static final class Account {
        final String name;
        final String password;
        final long userId;
        int coins;

        Account(String name, String password, long userId) {
            this.name = name;
            this.password = password;
            this.userId = userId;
        }
    }

    Actions(Catalog catalog, String baseUrl) {
        this.catalog = catalog;
        this.baseUrl = baseUrl;
    }

    /** Action ids to their handlers: adding an action is one line here. */
    Map<Integer, Action> registry() {
        Map<Integer, Action> actions = new HashMap<>();
        actions.put(1001, this::homeAd);
        actions.put(1002, this::login);
        actions.put(1003, this::register);
        actions.put(8002, this::shelfRecommend);
        return actions;
    }

    /** 1001, the home (splash) ad. */
    private void homeAd(Map<String, String> params, Response out) {
        Catalog.Ad ad = catalog.homeAd;
        out.writeInt(ad.adType())
                .writeString(ad.adId())
                .writeString(imageUrl(ad.image()))
                .writeInt(ad.displayType())
                .writeInt(ad.durationSeconds())
                .writeString(link(ad.action()));
    }

    /** 1002, login: the account's fields. */
    private void login(Map<String, String> params, Response out) {
        Account account = accounts.get(params.getOrDefault("account", ""));
        if (account == null || !account.password.equals(params.get("password"))) {
            out.fail(10024, "账号或密码错误");
            return;
        }
        writeUser(account, out);
    }

    /** 1003, register: a new account with 0 coins. */
    private void register(Map<String, String> params, Response out) {
        String name = params.getOrDefault("account", "").trim();
        String password = params.getOrDefault("password", "");
        if (name.isEmpty()) {
            out.fail(10022, "请输入账号");
        } else if (password.length() < 6 || password.length() > 12) {
            out.fail(10023, "密码需为6-12位");
        } else if (accounts.putIfAbsent(name, new Account(name, password, 100000L + accounts.size())) != null) {
            out.fail(10021, "该账号已被注册");
        } else {
            writeUser(accounts.get(name), out);
        }
    }

    /** 8002, the shelf's banners (one a book, its cover) and recommended books (every book). */
    private void shelfRecommend(Map<String, String> params, Response out) {
        out.writeInt(catalog.books.size());
        for (Catalog.Book book : catalog.books.values()) {
            out.beginRecord().writeString(imageUrl(book.cover())).writeString(readLink(book)).endRecord();
        }
        out.writeInt(catalog.books.size());
        for (Catalog.Book book : catalog.books.values()) {
            out.beginRecord().writeString(book.id()).writeString(book.name())
                    .writeString(baseUrl + "?ActionID=1010&bookid=" + book.id()).endRecord();
        }
    }

    /** The link that opens a book in the reader. */
    private String readLink(Catalog.Book book) {
        return "ndaction:readbyte(" + baseUrl + "?ActionID=1010&bookid=" + book.id() + ")";
    }

    /** A user's fields in the order the app's GetUserInfoResponse reads them. */
    private static void writeUser(Account account, Response out) {
        out.writeString(account.name).writeInt64(account.userId).writeString(account.name)
                .writeInt(0).writeInt(account.coins).writeInt(0) // sex, money, giftMoney
                .writeString("").writeString("") // payUrl, userHeadImg
                .writeInt(0).writeInt(0) // acc, vipLv
                .writeString("").writeString("") // infoUrl, eMail
                .writeInt(0).writeInt(0).writeInt(0).writeInt(0) // isAutoAccount, unReadComment, signIn, expLv
                .writeString("").writeString("").writeString("").writeString("").writeString("").writeString("") // phone ... country
                .writeInt(0).writeInt(0); // rechargeOption, isVip
    }

    private String imageUrl(String file) {
        return baseUrl + "img/" + file;
    }

    /** A link from the data with {base} replaced by this server's base url. */
    private String link(String template) {
        return template.replace("{base}", baseUrl);
    }
}
