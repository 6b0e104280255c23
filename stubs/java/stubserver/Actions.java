// Stand-in server (stands in for the book store's server): the protocol actions it answers, one
// method each, computed from the catalog and the request.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Actions {

    private final Catalog catalog;
    private final String baseUrl;
    /** Accounts by name, made by register; every account starts with 0 coins. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The account each session (Sid) signed in to by register or login. */
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Private messages by the other user's id: {1 when the session's user wrote it, text}. */
    private final Map<String, List<String[]>> messages = new ConcurrentHashMap<>();

    private static final class Account {
        final String name;
        final String password;
        final long userId;
        int coins;
        String phone = "";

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
        actions.put(8001, this::storePage);
        actions.put(8002, this::shelfRecommend);
        actions.put(7001, this::userDo);
        actions.put(30001, this::comment);
        actions.put(30002, this::upvote);
        actions.put(30003, this::reply);
        actions.put(30019, this::myComments);
        actions.put(30020, this::repliesToMe);
        actions.put(50021, this::giftList);
        actions.put(50022, this::rewardList);
        actions.put(50023, this::creditLogin);
        actions.put(50024, this::giftMoney);
        actions.put(50025, this::vipMember);
        actions.put(50026, this::bindPhone);
        actions.put(50027, this::checkCode);
        actions.put(50028, this::messageList);
        actions.put(50029, this::sendMessage);
        actions.put(50030, this::circleAccount);
        actions.put(1009, this::voiceBook);
        actions.put(20019, this::voiceLicense);
        actions.put(1010, this::bookChapters);
        actions.put(1013, this::chapterInfo);
        actions.put(20002, this::buyChapter);
        actions.put(40010, this::rewardOptions);
        actions.put(40006, this::reward);
        actions.put(40018, this::chapterGifts);
        actions.put(40019, this::giveGift);
        actions.put(40026, this::endPage);
        actions.put(3007, this::shared);
        actions.put(3010, this::errorReport);
        actions.put(3013, this::voiceBookOpened);
        actions.put(50051, this::readingTime);
        actions.put(50043, this::addReadingTimes);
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
        sessions.put(params.get("Sid"), account);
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
            sessions.put(params.get("Sid"), accounts.get(name));
            writeUser(accounts.get(name), out);
        }
    }

    // ---- The store's pages (store.txt): a form a block, its records catalog books ----

    private static final String[] FORM_TEXTS = {"caption", "subCaption", "groupName", "switchIcon", "tabButtonCaption",
            "tabButtonAction", "newTabButtonCaption", "newTabButtonAction", "footTagName", "footTagAction"};
    private static final String[] FORM_NUMBERS = {"group", "subGroup", "subGroupIndex", "rowCol", "index", "headNull",
            "switchType"};

    /**
     * 8001, the store page of tab ChannelId: its forms, each with its first page of records; with
     * FormId, that form alone with page pageIndex (of pageSize records); with Filter, the forms whose
     * filter it is (a filter's choice); with keyword, only the books whose name or intro holds it.
     */
    private void storePage(Map<String, String> params, Response out) {
        if (params.containsKey("commentid")) {
            commentPage(params, out);
            return;
        } else if ("1".equals(params.get("ModelCode")) || params.containsKey("id")) {
            detailPage(params, out);
            return;
        }
        String tab = params.getOrDefault("ChannelId", "");
        List<Integer> forms = new ArrayList<>();
        for (int id = 0; id < catalog.store.size(); id++) {
            if (field(catalog.store.get(id), "tab").equals(tab)) {
                forms.add(id);
            }
        }
        if (params.containsKey("FormId")) {
            forms.retainAll(List.of(Integer.parseInt(params.get("FormId"))));
        }
        if (params.containsKey("Filter")) {
            forms.removeIf(id -> !field(catalog.store.get(id), "filter").equals(params.get("Filter")));
        }
        if (forms.isEmpty()) {
            out.fail(10002, "页面不存在");
            return;
        }
        out.writeInt(forms.size());
        for (int id : forms) {
            Map<String, List<String>> form = catalog.store.get(id);
            int pageSize = Integer.parseInt("0" + params.getOrDefault("pageSize", field(form, "pageSize")));
            int pageIndex = Integer.parseInt(params.getOrDefault("pageIndex", "1"));
            writeForm(out, form, id, params.get("keyword"), pageIndex, pageSize);
        }
    }

    private void writeForm(Response out, Map<String, List<String>> form, int id, String keyword, int pageIndex,
                           int pageSize) {
        List<String> items = form.get("item");
        List<String> books = new ArrayList<>(List.of(field(form, "books").split(",")));
        books.removeIf(book -> book.isEmpty() || keyword != null && !(catalog.books.get(book).name() + catalog.books.get(book).intro()).contains(keyword));
        int count = items != null ? items.size() : books.size();
        pageSize = pageSize > 0 ? pageSize : count;
        String more = baseUrl + "?ActionID=8001&ChannelId=" + field(form, "tab") + "&FormId=" + id
                + (keyword == null ? "" : "&keyword=" + java.net.URLEncoder.encode(keyword, java.nio.charset.StandardCharsets.UTF_8));
        long leftTime = Long.parseLong("0" + field(form, "leftTime"));
        out.beginRecord().writeInt(Integer.parseInt(field(form, "style")));
        for (String key : FORM_TEXTS) {
            out.writeString(link(field(form, key)));
        }
        out.writeString(count > pageSize ? more : "");
        for (String key : FORM_NUMBERS) {
            out.writeInt(Integer.parseInt("0" + field(form, key)));
        }
        out.writeInt(pageIndex).writeInt(pageSize).writeInt64(count)
                .writeInt64(leftTime).writeInt64(leftTime > 0 ? System.currentTimeMillis() / 1000 + leftTime : 0);
        int first = Math.min(count, (pageIndex - 1) * pageSize);
        int last = Math.min(count, first + pageSize);
        out.writeInt(last - first);
        for (int i = first; i < last; i++) {
            if (items != null) {
                writeRecord(out, items.get(i), 0, false);
            } else {
                writeBookItem(out, catalog.books.get(books.get(i)));
            }
        }
        out.endRecord();
    }

    /**
     * Writes a record of an "item=" line from at: its fields split by "|", "#n" an int, "[...]" a
     * count and its records split by ";", "%text" a URL-encoded text, any other a text; a nested
     * record ends at ";" or "]".
     */
    private int writeRecord(Response out, String line, int at, boolean nested) {
        out.beginRecord();
        StringBuilder text = new StringBuilder();
        boolean list = false;
        while (at < line.length() && !(nested && (line.charAt(at) == ';' || line.charAt(at) == ']'))) {
            char c = line.charAt(at++);
            if (c == '|' || c == '[') {
                if (!list && c == '|') {
                    writeField(out, text.toString());
                }
                text.setLength(0);
                list = c == '[';
                if (list) {
                    at = writeList(out, line, at);
                }
            } else {
                text.append(c);
            }
        }
        if (!list) {
            writeField(out, text.toString());
        }
        out.endRecord();
        return at;
    }

    /** Writes the records of a "[...]" from at (after its "["): their count, then each; returns the index after "]". */
    private int writeList(Response out, String line, int at) {
        int count = 1;
        for (int i = at, depth = 0; depth >= 0; i++) {
            depth += line.charAt(i) == '[' ? 1 : line.charAt(i) == ']' ? -1 : 0;
            count += depth == 0 && line.charAt(i) == ';' ? 1 : 0;
        }
        out.writeInt(line.charAt(at) == ']' ? 0 : count);
        while (line.charAt(at) != ']') {
            at = writeRecord(out, line, at, true);
            at += line.charAt(at) == ';' ? 1 : 0;
        }
        return at + 1;
    }

    private void writeField(Response out, String field) {
        if (field.startsWith("#")) {
            out.writeInt(Integer.parseInt(field.substring(1)));
        } else if (field.startsWith("%")) {
            out.writeString(java.net.URLDecoder.decode(field.substring(1), java.nio.charset.StandardCharsets.UTF_8));
        } else {
            out.writeString(link(field));
        }
    }

    /** A book as a WIN_MIX item (PortalItem_Style4): its texts, then its numbers (all 0 here). */
    private void writeBookItem(Response out, Catalog.Book book) {
        out.beginRecord();
        for (String text : new String[]{imageUrl(book.cover()), book.name(), "", "", book.intro(), "", "", "", "", "",
                readLink(book), book.id(), "", "", "", "", "", book.author(), "", ""}) {
            out.writeString(text);
        }
        for (int i = 0; i < 8; i++) {
            out.writeInt(0);
        }
        out.endRecord();
    }

    private static String field(Map<String, List<String>> block, String key) {
        List<String> values = block.get(key);
        return values == null ? "" : values.get(0);
    }

    // ---- Detail pages: a book's (ModelCode 1, id) and a comment's (commentid) ----

    /** Replies written on comment pages, by the comment they answer, as comments.txt's rows. */
    private final Map<String, List<String[]>> replies = new ConcurrentHashMap<>();
    /** The accounts that upvoted each comment. */
    private final Map<String, java.util.Set<Account>> upvoters = new ConcurrentHashMap<>();

    /** The comments on a book or the replies to a comment (comments.txt: on|commentid|nick|content|upvotes), oldest first. */
    private List<String[]> comments(String on) {
        List<String[]> rows = new ArrayList<>(catalog.rows("comments.txt", on));
        rows.addAll(replies.getOrDefault(on, List.of()));
        return rows;
    }

    /**
     * 8001 with ModelCode 1, the detail page of book id: its head (the book's name as caption, a
     * tap reads it), its newest chapter, its comments (the caption's button opens the most upvoted
     * one's page) and the bottom tabs of detail_tabs.txt (bookid|type|tips|href), the comment tab
     * counting the comments.
     */
    private void detailPage(Map<String, String> params, Response out) {
        Catalog.Book book = book(params, "id", out);
        if (book == null) {
            return;
        }
        List<Catalog.Chapter> chapters = book.chapters();
        List<Map<String, List<String>>> forms = new ArrayList<>();
        forms.add(form(46, book.name(), List.of(String.join("|", "", imageUrl(book.cover()),
                book.name(), book.author() + " · " + book.intro(), readLink(book)))));
        forms.add(form(49, "", List.of(String.join("|", book.name(), "最新：" + chapters.get(chapters.size() - 1).title(),
                chapters.size() + "章", readLink(book), readLink(book).replace(")", "&chapterIndex=" + chapters.size() + ")")))));
        List<String> items = new ArrayList<>();
        String[] top = null;
        for (String[] comment : comments(book.id())) {
            items.add(commentItem(comment, params));
            top = top == null || upvotes(comment) > upvotes(top) ? comment : top;
        }
        Map<String, List<String>> commentForm = form(9, "书友评论", items);
        if (top != null) {
            commentForm.put("tabButtonCaption", List.of("热评"));
            commentForm.put("tabButtonAction", List.of("ndaction:visit({base}?ActionID=8001&commentid=" + top[1] + ")"));
        }
        forms.add(commentForm);
        StringBuilder tabs = new StringBuilder();
        for (String[] tab : catalog.rows("detail_tabs.txt", book.id())) {
            tabs.append(tabs.length() == 0 ? "[" : ";").append("#").append(tab[1]).append("|#")
                    .append("2".equals(tab[1]) ? items.size() : 0).append("|").append(tab.length > 2 ? tab[2] : "")
                    .append("|").append(tab.length > 3 ? tab[3] : "");
        }
        forms.add(form(19, "", List.of(tabs.append("]").toString())));
        writeForms(out, forms);
    }

    /** 8001 with commentid: the comment and its replies, oldest first (sort 1: newest first). */
    private void commentPage(Map<String, String> params, Response out) {
        String[] comment = null;
        for (String book : catalog.books.keySet()) {
            for (String[] row : comments(book)) {
                comment = row[1].equals(params.get("commentid")) ? row : comment;
            }
        }
        if (comment == null) {
            out.fail(10002, "评论不存在");
            return;
        }
        List<String> items = new ArrayList<>();
        for (String[] reply : comments(comment[1])) {
            items.add(String.join("|", "#0", reply[1], "", text(reply[2]), text(reply[3]), "[]"));
        }
        if ("1".equals(params.get("sort"))) {
            java.util.Collections.reverse(items);
        }
        writeForms(out, List.of(form(9, "评论", List.of(commentItem(comment, params))), form(9, "全部回复", items)));
    }

    /** A comment as a COMMENT item line: its upvote button (checked once the user upvoted) and reply button with their counts. */
    private String commentItem(String[] comment, Map<String, String> params) {
        String action = "ndaction:readuserdo({base}?actionid=%d&commentid=" + comment[1] + ",1)";
        Account account = sessions.get(params.get("Sid"));
        boolean upvoted = account != null && upvoters.getOrDefault(comment[1], java.util.Set.of()).contains(account);
        return String.join("|", "#0", comment[1], "", text(comment[2]), text(comment[3]), "[#0", "赞", String.format(action, 30002),
                "#" + upvotes(comment), upvoted ? "#1;#0" : "#0;#0", "回复", String.format(action, 30003),
                "#" + comments(comment[1]).size(), "#0]");
    }

    /** A user's text as a field of an item line: "%" and the text URL-encoded, so that no "|" or "[" in it splits the line. */
    private static String text(String text) {
        return "%" + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
    }

    private int upvotes(String[] comment) {
        return Integer.parseInt(comment[4]) + upvoters.getOrDefault(comment[1], java.util.Set.of()).size();
    }

    /** A form of style with caption and item lines, as store.txt's blocks hold it. */
    private static Map<String, List<String>> form(int style, String caption, List<String> items) {
        Map<String, List<String>> form = new HashMap<>();
        form.put("style", List.of(String.valueOf(style)));
        form.put("caption", List.of(caption));
        form.put("item", items);
        return form;
    }

    private void writeForms(Response out, List<Map<String, List<String>>> forms) {
        out.writeInt(forms.size());
        for (int id = 0; id < forms.size(); id++) {
            writeForm(out, forms.get(id), id, null, 1, 0);
        }
    }

    /** 30002, the user upvotes comment commentid (once). */
    private void upvote(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account != null) {
            upvoters.computeIfAbsent(commentId(params), k -> ConcurrentHashMap.newKeySet()).add(account);
        }
    }

    /** 30003, the user replies to comment commentid with content; without content nothing is kept. */
    private void reply(Map<String, String> params, Response out) {
        Account account = user(params, out);
        String content = params.getOrDefault("content", "").trim();
        if (account != null && !content.isEmpty()) {
            addComment(commentId(params), account.name, content);
            out.message("回复成功");
        }
    }

    /** The comment that a readuserdo link names: its commentid up to the ",1" that a row's button link ends with. */
    private static String commentId(Map<String, String> params) {
        return params.getOrDefault("commentid", "").split(",")[0];
    }

    /** Keeps nick's comment on on (a book, or a comment it replies to) and gives its id. */
    private String addComment(String on, String nick, String content) {
        String id = on + "-" + (comments(on).size() + 1);
        replies.computeIfAbsent(on, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new String[]{on, id, nick, content, "0"});
        return id;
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

    /** The book of parameter key, or null after failing the answer with 10002 (no such book). */
    private Catalog.Book book(Map<String, String> params, String key, Response out) {
        Catalog.Book book = catalog.books.get(params.getOrDefault(key, ""));
        if (book == null) {
            out.fail(10002, "书籍不存在");
        }
        return book;
    }

    /** The session's account, or null after failing the answer with 10003 (not signed in). */
    private Account user(Map<String, String> params, Response out) {
        Account account = sessions.get(params.get("Sid"));
        if (account == null) {
            out.fail(10003, "请先登录");
        }
        return account;
    }

    /** 7001, a user action on the store (a like, a vote): needs a signed-in user; with content and BookId it comments on the book. */
    private void userDo(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account != null && params.containsKey("content")) {
            keepComment(account, params, out);
        }
    }

    /** 50021, the gifts that readers gave a book (gifts.txt: bookid|nick|gift|count, and those given with 40019). */
    private void giftList(Map<String, String> params, Response out) {
        List<String[]> rows = catalog.rows("gifts.txt", params.get("bookid"));
        rows.addAll(givenGifts.getOrDefault(params.getOrDefault("bookid", ""), List.of()));
        out.writeInt(rows.size());
        for (String[] row : rows) {
            out.beginRecord().writeString(row[1]).writeString(row[2]).writeInt(Integer.parseInt(row[3])).endRecord();
        }
    }

    /** 50022, the coins that readers rewarded a book with (rewards.txt: bookid|nick|coins). */
    private void rewardList(Map<String, String> params, Response out) {
        List<String[]> rows = catalog.rows("rewards.txt", params.get("bookid"));
        out.writeInt(rows.size());
        for (String[] row : rows) {
            out.beginRecord().writeString(row[1]).writeInt(Integer.parseInt(row[2])).endRecord();
        }
    }

    /** 50023, the credit mall's login URL: this server's credit page, for the session's user or a guest. */
    private void creditLogin(Map<String, String> params, Response out) {
        Account account = sessions.get(params.get("Sid"));
        out.writeString(baseUrl + "page/credit.html?uid=" + (account == null ? "not_login" : account.userId));
    }

    /** 50024, the user's gift money: nothing grants any yet, so 0 and no entries. */
    private void giftMoney(Map<String, String> params, Response out) {
        if (user(params, out) != null) {
            out.writeInt(0).writeInt(0);
        }
    }

    /** 50025, the user's membership: level 0, not a member. */
    private void vipMember(Map<String, String> params, Response out) {
        if (user(params, out) != null) {
            out.writeInt(0).writeInt(0).writeString("");
        }
    }

    /** 50026, binds an 11-digit phone number to the user. */
    private void bindPhone(Map<String, String> params, Response out) {
        Account account = user(params, out);
        String phone = params.getOrDefault("phone", "");
        if (account != null && !phone.matches("1\\d{10}")) {
            out.fail(10031, "手机号格式不正确");
        } else if (account != null) {
            account.phone = phone;
        }
    }

    /** 50027, checks a redeem code against codes.txt. */
    private void checkCode(Map<String, String> params, Response out) {
        if (catalog.rows("codes.txt", params.getOrDefault("code", "")).isEmpty()) {
            out.fail(10032, "兑换码无效");
        }
    }

    /** 50028, the messages with user uid, oldest first. */
    private void messageList(Map<String, String> params, Response out) {
        List<String[]> list = messages.getOrDefault(params.getOrDefault("uid", ""), List.of());
        out.writeInt(list.size());
        for (String[] message : list) {
            out.beginRecord().writeInt(Integer.parseInt(message[0])).writeString(message[1]).endRecord();
        }
    }

    /** 50029, sends a message to user uid. */
    private void sendMessage(Map<String, String> params, Response out) {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            out.fail(10033, "请输入内容");
            return;
        }
        messages.computeIfAbsent(params.getOrDefault("uid", ""), k -> new ArrayList<>())
                .add(new String[]{"1", content});
    }

    /** 50030, the user's circle account: the nickname, with no fans or follows yet. */
    private void circleAccount(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account != null) {
            out.writeString(account.name).writeInt(0).writeInt(0);
        }
    }

    // ---- Voice books: a catalog book with a row in voices.txt (bookid|sounder|status|seconds a chapter) ----

    /** The voice chapters ("bookid:index") each account has bought. */
    private final Map<Account, java.util.Set<String>> boughtVoices = new ConcurrentHashMap<>();
    /** Audio bit rates in kbit/s by quality (0 standard, 1 high, 2 super). */
    static final int[] VOICE_KBPS = {32, 64, 128};

    /** 1009, a voice book's info and page pi (size ps) of its chapters; charged chapters not bought carry no audio url. */
    private void voiceBook(Map<String, String> params, Response out) {
        Catalog.Book book = catalog.books.get(params.get("BookId"));
        List<String[]> voice = catalog.rows("voices.txt", params.get("BookId"));
        if (book == null || voice.isEmpty()) {
            out.fail(10002, "书籍不存在");
            return;
        }
        List<Catalog.Chapter> chapters = book.chapters();
        int count = chapters.size();
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("ps", "1")));
        int pageIndex = Math.max(1, Integer.parseInt(params.getOrDefault("pi", "1")));
        int total = 0;
        for (Catalog.Chapter chapter : chapters) {
            total += chapter.price();
        }
        out.writeString(book.id()).writeString(book.name()).writeString(book.author())
                .writeString(voice.get(0)[1]).writeString(imageUrl(book.cover())).writeString(book.intro())
                .writeString(String.valueOf(total)).writeString(voice.get(0)[2]).writeString(readLink(book))
                .writeInt(pageIndex).writeInt(pageSize).writeInt((count + pageSize - 1) / pageSize).writeInt(count);
        int first = (pageIndex - 1) * pageSize + 1;
        int last = Math.min(count, pageIndex * pageSize);
        out.writeInt(Math.max(0, last - first + 1));
        for (int index = first; index <= last; index++) {
            Catalog.Chapter chapter = chapters.get(index - 1);
            boolean licensed = chapter.price() == 0 || bought(boughtVoices, params, book.id(), index);
            out.beginRecord().writeString(String.valueOf(index)).writeString(chapter.title())
                    .writeString(String.valueOf(chapter.price())).writeString(licensed ? "0" : "1");
            writeVoices(out, book.id(), index, Integer.parseInt(voice.get(0)[3]), licensed);
            out.endRecord();
        }
    }

    /** 20019, the licence of chapter Index: free, bought before, or bought now with the user's coins. */
    private void voiceLicense(Map<String, String> params, Response out) {
        String bookId = params.get("BookId");
        int index = Integer.parseInt(params.getOrDefault("Index", "0"));
        Catalog.Chapter chapter = catalog.chapter(bookId, index);
        List<String[]> voice = catalog.rows("voices.txt", bookId);
        if (chapter == null || voice.isEmpty()) {
            out.fail(10002, "章节不存在");
            return;
        }
        if (chapter.price() > 0 && !bought(boughtVoices, params, bookId, index)) {
            Account account = user(params, out);
            if (account == null) {
                return;
            }
            if (account.coins < chapter.price()) {
                out.fail(10011, "余额不足");
                return;
            }
            account.coins -= chapter.price();
            boughtVoices.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet()).add(bookId + ":" + index);
        }
        out.writeString(String.valueOf(index)).writeString("0");
        writeVoices(out, bookId, index, Integer.parseInt(voice.get(0)[3]), true);
    }

    /** Whether the session's account bought chapter index of bookId, as bought records it. */
    private boolean bought(Map<Account, java.util.Set<String>> bought, Map<String, String> params, String bookId,
            int index) {
        Account account = sessions.get(params.getOrDefault("Sid", ""));
        return account != null && bought.getOrDefault(account, java.util.Set.of()).contains(bookId + ":" + index);
    }

    /** A chapter's voices by quality: url (empty when not licensed), length in seconds, size in MB. */
    private void writeVoices(Response out, String bookId, int index, int seconds, boolean licensed) {
        out.writeInt(VOICE_KBPS.length);
        for (int quality = 0; quality < VOICE_KBPS.length; quality++) {
            String url = licensed ? baseUrl + "audio/" + bookId + "/" + index + "_" + quality + ".mp3" : "";
            out.beginRecord().writeString(url).writeInt(seconds)
                    .writeString(String.format("%.1fM", seconds * VOICE_KBPS[quality] * 1000 / 8 / 1048576.0)).endRecord();
        }
    }

    // ---- Text chapters: bought with the user's coins, downloaded as /chapter/<bookid>/<index>.zip ----

    /**
     * 1010, a book's read link (bookid): its name, where its chapter zips are, pay type 0 and its
     * chapters' titles and prices.
     */
    private void bookChapters(Map<String, String> params, Response out) {
        Catalog.Book book = book(params, "bookid", out);
        if (book == null) {
            return;
        }
        List<Catalog.Chapter> chapters = book.chapters();
        out.writeString(book.id()).writeString(book.name()).writeString(baseUrl + "chapter/" + book.id() + "/")
                .writeInt(0).writeInt(chapters.size());
        for (Catalog.Chapter chapter : chapters) {
            out.beginRecord().writeString(chapter.title()).writeInt(chapter.price()).endRecord();
        }
    }

    /**
     * 1013, the books of bookids (a,b): each one's chapter count, whether all its chapters are out
     * ("1"), its last chapter's title and when that came out (its text file's time).
     */
    private void chapterInfo(Map<String, String> params, Response out) {
        List<Catalog.Book> books = new ArrayList<>();
        for (String id : params.getOrDefault("bookids", "").split(",")) {
            if (catalog.books.containsKey(id.trim())) {
                books.add(catalog.books.get(id.trim()));
            }
        }
        out.writeInt(books.size());
        for (Catalog.Book book : books) {
            List<Catalog.Chapter> chapters = book.chapters();
            Catalog.Chapter last = chapters.get(chapters.size() - 1);
            String time;
            try {
                time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(java.nio.file.Files.getLastModifiedTime(last.file()).toMillis());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            out.beginRecord().writeString(book.id()).writeString(book.name()).writeString(String.valueOf(chapters.size()))
                    .writeString(chapters.size() == book.listed().size() ? "1" : "0").writeString(last.title())
                    .writeString(time).writeString(readLink(book)).endRecord();
        }
    }

    /** The text chapters ("bookid:index") each account has bought. */
    private final Map<Account, java.util.Set<String>> boughtChapters = new ConcurrentHashMap<>();

    /**
     * 20002, buys chapter ChapterId (its index) of BookId: the download url when it is free, bought
     * before or paid now; 10011 with price and balance when the coins fall short.
     */
    private void buyChapter(Map<String, String> params, Response out) {
        String bookId = params.get("BookId");
        int index = Integer.parseInt(params.getOrDefault("ChapterId", "0"));
        Catalog.Chapter chapter = catalog.chapter(bookId, index);
        if (chapter == null) {
            out.fail(10002, "章节不存在");
            return;
        }
        Account account = sessions.get(params.get("Sid"));
        if (chapter.price() > 0 && !bought(boughtChapters, params, bookId, index)) {
            if (user(params, out) == null) {
                return;
            }
            if (account.coins < chapter.price()) {
                out.fail(10011, "余额不足，请充值后购买");
                out.writeString("").writeInt(chapter.price()).writeInt(account.coins).writeInt(0)
                        .writeString("").writeString("");
                return;
            }
            account.coins -= chapter.price();
            boughtChapters.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet()).add(bookId + ":" + index);
        }
        out.writeString(baseUrl + "chapter/" + bookId + "/" + index + ".zip").writeInt(chapter.price())
                .writeInt(account == null ? 0 : account.coins).writeInt(0).writeString("").writeString("");
    }

    /** The pay server's part: adds coins to an account (by name) that the pay SDK took payment for. */
    boolean topUp(String name, int coins) {
        Account account = accounts.get(name);
        if (account == null || coins <= 0) {
            return false;
        }
        account.coins += coins;
        return true;
    }

    // The reward screen: its options with the user's balance, and the reward itself.

    /** 40010, the user's coins and the options of reward type "type" (reward_options.txt: type|coins|tickets). */
    private void rewardOptions(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account == null) {
            return;
        }
        List<String[]> rows = catalog.rows("reward_options.txt", params.getOrDefault("type", "0"));
        out.writeInt(account.coins).writeInt(rows.size());
        for (String[] row : rows) {
            out.beginRecord().writeInt(Integer.parseInt(row[1])).writeInt(Integer.parseInt(row[2])).endRecord();
        }
    }

    /** 40006, rewards book BookId with RewardNum coins of the user's. */
    private void reward(Map<String, String> params, Response out) {
        Account account = user(params, out);
        int coins = Integer.parseInt(params.getOrDefault("RewardNum", "0"));
        if (account == null) {
            return;
        }
        if (!catalog.books.containsKey(params.get("BookId"))) {
            out.fail(10002, "书籍不存在");
        } else if (account.coins < coins) {
            out.fail(10011, "余额不足");
        } else {
            account.coins -= coins;
        }
    }

    // ---- The reader's screens: book comments, chapter gifts, a book's end page, shares, error reports ----

    /** The comments each account wrote on books (30001, or 7001 with content): bookid|commentid|score|title|content. */
    private final Map<Account, List<String[]>> accountComments = new ConcurrentHashMap<>();

    /** 30001, the user comments on book BookId with Content and Score (0-5 stars). */
    private void comment(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account != null) {
            keepComment(account, params, out);
        }
    }

    /** A comment on book BookId (Content, Score, Title) that the book's page lists and the account keeps; empty content is refused. */
    private void keepComment(Account account, Map<String, String> params, Response out) {
        String bookId = params.getOrDefault("BookId", "");
        String content = params.getOrDefault("Content", "").trim();
        if (!catalog.books.containsKey(bookId)) {
            out.fail(10002, "书籍不存在");
        } else if (content.isEmpty()) {
            out.fail(10002, "评论内容不能为空");
        } else {
            String id = addComment(bookId, account.name, content);
            String score = String.valueOf((int) Float.parseFloat(params.getOrDefault("Score", "0")));
            accountComments.computeIfAbsent(account, a -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new String[]{bookId, id, score, params.getOrDefault("Title", ""), content});
        }
    }

    // ---- My comments: the account's comments (30019) and the replies others wrote to them (30020) ----

    /** 30019, the user's comments, oldest first. */
    private void myComments(Map<String, String> params, Response out) {
        Account account = user(params, out);
        List<String[]> mine = account == null ? List.of() : accountComments.getOrDefault(account, List.of());
        out.writeInt(mine.size());
        for (String[] comment : mine) {
            writeMyComment(out.beginRecord(), account.name, comment[4], comment, false).endRecord();
        }
    }

    /** 30020, the replies to the user's comments by others, each followed by the comment it answers. */
    private void repliesToMe(Map<String, String> params, Response out) {
        Account account = user(params, out);
        List<String[][]> found = new ArrayList<>();
        for (String[] comment : account == null ? List.<String[]>of() : accountComments.getOrDefault(account, List.of())) {
            for (String[] reply : comments(comment[1])) {
                if (!reply[2].equals(account.name)) {
                    found.add(new String[][]{reply, comment});
                }
            }
        }
        out.writeInt(found.size());
        for (String[][] pair : found) {
            writeMyComment(out.beginRecord(), pair[0][2], pair[0][3], pair[1], true);
            writeMyComment(out, account.name, pair[1][4], pair[1], false).endRecord();
        }
    }

    /**
     * An item of 30019/30020 on an account's comment (bookid|commentid|score|title|content): its
     * sender and content, the comment's score, book and title (a reply has none), and the links,
     * relative to the server, of the comment's page, its book's page and a reply to it.
     */
    private Response writeMyComment(Response out, String sender, String content, String[] comment, boolean reply) {
        return out.writeString(sender).writeString("").writeInt(0).writeString(content).writeString("")
                .writeInt(reply ? 0 : Integer.parseInt(comment[2]))
                .writeString(reply ? "" : catalog.books.get(comment[0]).name()).writeString(reply ? "" : comment[3])
                .writeString("ndaction:visit(?ActionID=8001&commentid=" + comment[1] + ")")
                .writeString("ndaction:visit(?ActionID=8001&ModelCode=1&restype=1&id=" + comment[0] + ")")
                .writeString("ndaction:readuserdo(?actionid=30003&commentid=" + comment[1] + ")");
    }

    /** The free gifts each account has left, by gift id; a new account has chapter_gifts.txt's. */
    private final Map<Account, Map<String, Integer>> freeGifts = new ConcurrentHashMap<>();
    /** The gifts readers gave each book here, as gifts.txt's rows. */
    private final Map<String, List<String[]>> givenGifts = new ConcurrentHashMap<>();

    private int freeLeft(Account account, String[] gift) {
        return account == null ? Integer.parseInt(gift[5])
                : freeGifts.computeIfAbsent(account, a -> new ConcurrentHashMap<>()).getOrDefault(gift[1], Integer.parseInt(gift[5]));
    }

    /**
     * 40018, the gifts of type 0, a book's (chapter_gifts.txt: type|id|name|coins|discount in
     * tenths|free|image|big image|message) with the user's balance and free ones left (a guest: 0
     * coins and a new account's free ones).
     */
    private void chapterGifts(Map<String, String> params, Response out) {
        Account account = sessions.get(params.get("Sid"));
        List<String[]> gifts = catalog.rows("chapter_gifts.txt", "0");
        out.writeInt(account == null ? 0 : account.coins).writeInt(gifts.size());
        for (String[] gift : gifts) {
            out.beginRecord().writeInt(Integer.parseInt(gift[1])).writeString(gift[2]).writeString(imageUrl(gift[6]))
                    .writeString(imageUrl(gift[7])).writeInt(Integer.parseInt(gift[3])).writeInt(Integer.parseInt(gift[4]))
                    .writeInt(freeLeft(account, gift)).writeString(gift[8]).endRecord();
        }
    }

    /** 40019, the user gives book BookId gift GiftId: a free one while any is left, else its discounted price in coins. */
    private void giveGift(Map<String, String> params, Response out) {
        Account account = user(params, out);
        String[] gift = null;
        for (String[] row : catalog.rows("chapter_gifts.txt", params.getOrDefault("type", "0"))) {
            gift = row[1].equals(params.get("GiftId")) ? row : gift;
        }
        if (account == null) {
            return;
        } else if (gift == null || !catalog.books.containsKey(params.get("BookId"))) {
            out.fail(10002, "礼物或书籍不存在");
            return;
        }
        int free = freeLeft(account, gift);
        int price = Integer.parseInt(gift[3]) * Integer.parseInt(gift[4]) / 10;
        if (free > 0) {
            freeGifts.get(account).put(gift[1], free - 1);
        } else if (account.coins < price) {
            out.fail(10011, "余额不足，请充值后再送");
            return;
        } else {
            account.coins -= price;
        }
        givenGifts.computeIfAbsent(params.get("BookId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new String[]{params.get("BookId"), account.name, gift[2], "1"});
    }

    /**
     * 40026, the end page of book BookId: its recommended books (end_page.txt: bookid|recommended
     * id|why|1 with its read link, 0 without), its detail page as the comment, reward and gift
     * links, the "ad" rows (ad|image|link) and the chapters still to come.
     */
    private void endPage(Map<String, String> params, Response out) {
        Catalog.Book book = book(params, "BookId", out);
        if (book == null) {
            return;
        }
        List<String[]> rows = catalog.rows("end_page.txt", book.id());
        out.writeInt(rows.size());
        for (String[] row : rows) {
            Catalog.Book other = catalog.books.get(row[1]);
            out.beginRecord().writeString(other.id()).writeString(other.name()).writeString(other.author())
                    .writeString("小说").writeString(imageUrl(other.cover())).writeString("1".equals(row[3]) ? readLink(other) : "")
                    .writeString(other.intro()).writeInt(other.author().equals(book.author()) ? 1 : 0).writeString(row[2])
                    .endRecord();
        }
        String page = "ndaction:visit(" + baseUrl + "?ActionID=8001&ModelCode=1&restype=1&id=" + book.id() + ")";
        out.writeString(page).writeString(page).writeString(page);
        List<String[]> ads = catalog.rows("end_page.txt", "ad");
        out.writeInt(ads.size());
        for (String[] ad : ads) {
            out.beginRecord().writeString(imageUrl(ad[1])).writeString(link(ad[2])).endRecord();
        }
        out.writeInt(book.listed().size() - book.chapters().size());
    }

    /** How many times each book was shared. */
    private final Map<String, Integer> shares = new ConcurrentHashMap<>();

    /** 3007, a share of book BookId went through (IsSuccess 1, ShareTo where): counted, and the count told. */
    private void shared(Map<String, String> params, Response out) {
        Catalog.Book book = book(params, "BookId", out);
        if (book != null && "1".equals(params.get("IsSuccess"))) {
            out.message("分享成功，《" + book.name() + "》已被分享" + shares.merge(book.id(), 1, Integer::sum) + "次");
        }
    }

    /** 3010, a reader reports an error (Type, Content) in chapter ChapterIndex of book BookId: taken for a chapter that is out. */
    private void errorReport(Map<String, String> params, Response out) {
        if (catalog.chapter(params.getOrDefault("BookId", ""), Integer.parseInt(params.getOrDefault("ChapterIndex", "0"))) == null) {
            out.fail(10002, "章节不存在");
        }
    }

    /** A user's fields in the order the app's GetUserInfoResponse reads them; payUrl is this server's pay page. */
    private void writeUser(Account account, Response out) {
        out.writeString(account.name).writeInt64(account.userId).writeString(account.name)
                .writeInt(0).writeInt(account.coins).writeInt(0) // sex, money, giftMoney
                .writeString(baseUrl + "page/pay.html").writeString("") // payUrl, userHeadImg
                .writeInt(0).writeInt(0) // acc, vipLv
                .writeString("").writeString("") // infoUrl, eMail
                .writeInt(0).writeInt(0).writeInt(0).writeInt(0) // isAutoAccount, unReadComment, signIn, expLv
                .writeString("").writeString("").writeString("").writeString("").writeString("").writeString("") // phone ... country
                .writeInt(0).writeInt(0); // rechargeOption, isVip
    }

    // ---- Reading times: the seconds each account has read each book ----

    private final Map<Account, Map<String, Long>> readingTimes = new ConcurrentHashMap<>();

    /** 50051, the reader opened book BookId: the seconds the user has read it so far. */
    private void readingTime(Map<String, String> params, Response out) {
        Account account = user(params, out);
        if (account != null) {
            out.writeInt64(readingTimes.getOrDefault(account, Map.of()).getOrDefault(params.getOrDefault("BookId", ""), 0L));
        }
    }

    /** 50043, the reader's times to add: BookId and Times, lists of book ids and seconds. */
    private void addReadingTimes(Map<String, String> params, Response out) {
        Account account = user(params, out);
        String[] books = params.getOrDefault("BookId", "").split(",", -1);
        String[] seconds = params.getOrDefault("Times", "").split(",", -1);
        if (account != null && books.length != seconds.length) {
            out.fail(10002, "阅读时长有误");
        } else if (account != null) {
            Map<String, Long> times = readingTimes.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
            for (int i = 0; i < books.length; i++) {
                times.merge(books[i], Long.parseLong(seconds[i]), Long::sum);
            }
        }
    }

    // ---- The voice player screen ----

    /** 3013, the player screen opened a book: known books answer ok, with nothing to read. */
    private void voiceBookOpened(Map<String, String> params, Response out) {
        book(params, "BookId", out);
    }

    private String imageUrl(String file) {
        return baseUrl + "img/" + file;
    }

    /** A link from the data with {base} replaced by this server's base url. */
    private String link(String template) {
        return template.replace("{base}", baseUrl);
    }
}
