// Stand-in for the pay SDK's globals: the user the next payment is for, copied in by the app.
package com.changdupay.app;

public class PayGlobal {
    private static final PayGlobal INSTANCE = new PayGlobal();

    public final UserInfo userInfo = new UserInfo();

    public static PayGlobal getInstance() {
        return INSTANCE;
    }

    public static class UserInfo {
        public String userId;
        public String nickName;
        public int money;
        public int giftMoney;
        public long uid;
    }
}
