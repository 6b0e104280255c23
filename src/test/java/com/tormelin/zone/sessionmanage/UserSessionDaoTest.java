/*
 * Checks that UserSessionDao returns every field of a saved session unchanged. It also checks that
 * a second user's save becomes the logged-in session and listed first, with the login and
 * auto-login flags of every other row reset to 0, and that saving an existing user again updates
 * that user's row. It runs under Robolectric's Android environment.
 */
package com.tormelin.zone.sessionmanage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserSessionDaoTest {

    /**
     * Gives every field a value other than its default, so a field that is dropped or mixed up on
     * save fails the matching assertion; the password and the nickname are built from the
     * arguments, so "alice" with uid 11 gives "pw-alice" and "读者11".
     */
    private static UserSession session(String userId, long uid) {
        UserSession s = new UserSession();
        s.setUserId(userId);
        s.setPassword("pw-" + userId);
        s.setAutoLogin(1);
        s.setRemember(1);
        s.setLogin(1);
        s.setFlag(3);
        s.setNickName("读者" + uid);
        s.setSex(2);
        s.setMoney(15);
        s.setGiftMoney(4);
        s.setPayUrl("pay");
        s.setUserHeadImg("head.png");
        s.setUid(uid);
        s.setVipLv(2);
        s.setAcc(7);
        s.setEMail("a@b.c");
        s.setExpLv(5);
        s.setPhone("123");
        s.setRechargeOption(1);
        s.isVip = true;
        return s;
    }

    @Test
    public void savedSessionReadsBackAndTheNewestLoginIsTheOnlyLoggedInOne() throws Exception {
        UserSessionDao dao = new UserSessionDao();
        dao.saveOrUpdateSession(session("alice", 11));
        UserSession read = dao.loadLoggedInSession();
        assertEquals("alice", read.getUserId());
        assertEquals("pw-alice", read.getPassword());
        assertEquals(1, read.getAutoLogin());
        assertEquals(1, read.getRemember());
        assertEquals(3, read.getFlag());
        assertEquals("读者11", read.getNickName());
        assertEquals(2, read.getSex());
        assertEquals(15, read.getMoney());
        assertEquals(4, read.getGiftMoney());
        assertEquals("pay", read.getPayUrl());
        assertEquals("head.png", read.getUserHeadImg());
        assertEquals(11L, (long) read.getUid());
        assertEquals(2, read.getVipLv());
        assertEquals(7, read.getAcc());
        assertEquals("a@b.c", read.getEMail());
        assertEquals(5, read.getExpLv());
        assertEquals("123", read.getPhone());
        assertEquals(1, read.getRechargeOption());
        assertTrue(read.isVip);

        // Waits over a second between the two saves, so bob's save is strictly later than alice's
        // and the check that bob comes first does not depend on a tie.
        Thread.sleep(1100);
        UserSession bob = session("bob", 12);
        // Clearing the e-mail and head image checks that unset fields read back as null, not as
        // alice's earlier values.
        bob.setEMail(null);
        bob.setUserHeadImg(null);
        dao.saveOrUpdateSession(bob);
        read = dao.loadLoggedInSession();
        assertEquals("bob", read.getUserId());
        assertNull(read.getEMail());
        assertNull(read.getUserHeadImg());
        List<UserSession> all = dao.loadAllSessions();
        // The newest save is at index 0; the loop covers every other row, and alice's row must
        // still be there after bob's save.
        assertEquals("bob", all.get(0).getUserId());
        for (UserSession other : all.subList(1, all.size())) {
            assertEquals(0, other.getLogin());
            assertEquals(0, other.getAutoLogin());
        }
        assertTrue(all.stream().anyMatch(s -> s.getUserId().equals("alice")));

        // Saved again: the row is updated, an unset phone kept as unset.
        UserSession alice = session("alice", 11);
        // Bob's phone is "123", so a null phone here also proves that loadLoggedInSession now
        // returns alice, who was saved last.
        alice.setPhone(null);
        dao.saveOrUpdateSession(alice);
        assertNull(dao.loadLoggedInSession().getPhone());
    }
}
