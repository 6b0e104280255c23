/*
 * Stores UserSession objects as rows of the userSessionInfo table in the shared ChapterDatabase
 * and rebuilds sessions from those rows. saveOrUpdateSession clears the login state of every row,
 * then inserts or updates the row keyed by the session's userId and stamps lastLoginTime.
 * loadAllSessions returns every row with the newest login first, and loadLoggedInSession returns
 * the first row with login=1. Rows are read back by column position, so the table's column order
 * must match the indices used here.
 */
package com.tormelin.zone.sessionmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.ChapterDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserSessionDao {
	/**
	 * Plain insert with no lookup: it neither resets other rows nor sets lastLoginTime or isVip,
	 * and it leaves the database open.
	 */
	public void saveSession(UserSession session) {
		ChapterDatabase database = ChapterDatabase.getInstance();
		// Numeric values are written into the SQL text. The seven ? arguments take userId,
		// password, nickName, payUrl, userHeadImg, eMail and phone, in that order, and
		// rechargeOption goes to moneyMethod as a quoted value.
		database.getDatabase().execSQL(
				"INSERT INTO userSessionInfo(userId,password,autoLogin,remember,login,flag,nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone,moneyMethod) values (?,?,"
						+ session.getAutoLogin() + "," + session.getRemember() + "," + session.getLogin() + "," + session.getFlag() + ",?,"
						+ session.getSex() + "," + session.getMoney() + "," + session.getGiftMoney() + ",?,?," + session.getUid() + " ," + session.getVipLv()
						+ " , " + session.getAcc() + " ,? ," + session.getExpLv() + " ,? ,'" + session.getRechargeOption() + "');",
				new Object[] { String.valueOf(session.getUserId()), session.getPassword(), session.getNickName(),
						session.getPayUrl(), session.getUserHeadImg(), session.getEMail(),
						session.getPhone() });
	}

	/**
	 * Returns at once if the database is unavailable. SQL errors are printed and not rethrown, and
	 * the database is closed after both steps.
	 */
	public void saveOrUpdateSession(UserSession session) {
		int num = 0;
		SQLiteDatabase db = ChapterDatabase.getInstance().getDatabase();
		if (db == null) {
			return;
		}
		try {
			// Clearing autoLogin and login on every row first means that afterwards only rows with
			// this session's userId can hold login=1.
			db.execSQL("UPDATE userSessionInfo SET autoLogin=0,login=0");
			// String.valueOf turns a null userId into the text "null", which is then both the key
			// looked up and the value stored.
			Cursor cursor = db.rawQuery("SELECT userId FROM userSessionInfo WHERE userId=?;", new String[] { String.valueOf(session.getUserId()) });
			num = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// num stays 0 if the lookup threw, so a failed lookup falls through to the insert.
			if (num == 0) {
				// lastLoginTime gets the current local time, which loadAllSessions sorts by; isVip
				// is stored as '1' or '0'.
				db.execSQL("INSERT INTO userSessionInfo (userId,password,autoLogin,remember,login,flag,lastLoginTime,nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone,moneyMethod,isVip ) VALUES" + " (?,?,"
						+ session.getAutoLogin() + "," + session.getRemember() + "," + session.getLogin() + "," + session.getFlag() + ",datetime('now', 'localtime'),?," + session.getSex()
						+ "," + session.getMoney() + "," + session.getGiftMoney() + ",?,?, " + session.getUid() + " ," + session.getVipLv() + " , "
						+ session.getAcc() + " , ? ," + session.getExpLv() + " ,? ,'" + session.getRechargeOption() + "' ,'" + ((session.isVip) ? 1 : 0) + "');",
						new Object[] { String.valueOf(session.getUserId()), session.getPassword(), session.getNickName(),
								session.getPayUrl(), session.getUserHeadImg(), session.getEMail(),
								session.getPhone() });
			} else {
				// Updates every row with this userId; the last of the seven ? arguments is the
				// userId used in the WHERE clause.
				db.execSQL("UPDATE userSessionInfo SET password=?,autoLogin=" + session.getAutoLogin() + ",remember=" + session.getRemember() + ",login=" + session.getLogin() + ",flag="
						+ session.getFlag() + ", lastLoginTime=datetime('now', 'localtime'),nickName=?,sex=" + session.getSex() + ",money=" + session.getMoney() + ",giftMoney="
						+ session.getGiftMoney() + ",payUrl=?,userHeadImg=?,uid=" + session.getUid() + " ,viplv=" + session.getVipLv() + " ,acc = '"
						+ session.getAcc() + "' ,eMail = ? ,explv=" + session.getExpLv() + " ,phone=? ,moneyMethod='" + session.getRechargeOption() + "' ,isVip='"
						+ (session.isVip ? 1 : 0) + "' WHERE userId=?;",
						new Object[] { session.getPassword(), session.getNickName(), session.getPayUrl(),
								session.getUserHeadImg(), session.getEMail(), session.getPhone(),
								String.valueOf(session.getUserId()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChapterDatabase.getInstance().close();
	}

	/* 读取所有曾经登录的用户 */
	public List<UserSession> loadAllSessions() {
		List<UserSession> sessions = new ArrayList<UserSession>();
		Cursor cursor = null;
		try {
			// Newest lastLoginTime first. An empty table gives an empty list, and on an error the
			// sessions read so far are returned.
			cursor = ChapterDatabase.getInstance().getDatabase().rawQuery("SELECT * FROM userSessionInfo Order By lastLoginTime DESC", null);
			while (cursor.moveToNext()) {
				UserSession session = new UserSession();
				// Columns are read by position: index 6, lastLoginTime in the insert's column
				// list, is skipped, and 19 and 20 hold moneyMethod and isVip.
				session.setUserId(cursor.getString(0));
				session.setPassword(cursor.getString(1));
				session.setAutoLogin(cursor.getInt(2));
				session.setRemember(cursor.getInt(3));
				session.setLogin(cursor.getInt(4));
				session.setFlag(cursor.getInt(5));
				session.setNickName(cursor.getString(7));
				session.setSex(cursor.getInt(8));
				session.setMoney(cursor.getInt(9));
				session.setGiftMoney(cursor.getInt(10));
				session.setPayUrl(cursor.getString(11));
				// 头像地址
				session.setUserHeadImg(cursor.getString(12));
				session.setUid(cursor.getLong(13));
				session.setVipLv(cursor.getInt(14));
				session.setAcc(cursor.getInt(15));
				session.setEMail(cursor.getString(16));
				session.setExpLv(cursor.getInt(17));
				session.setPhone(cursor.getString(18));
				session.setRechargeOption(cursor.getInt(19));
				// Only a stored value of 1 counts as VIP.
				session.isVip = cursor.getInt(20) == 1;
				sessions.add(session);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		return sessions;
	}

	/* 读取当前登录的用户 */
	public UserSession loadLoggedInSession() {
		UserSession session = null;
		Cursor cursor = null;
		try {
			// Builds a session from the first row with login=1 and stops there; it returns null
			// when no row matches or the query fails.
			cursor = ChapterDatabase.getInstance().getDatabase().rawQuery("SELECT * FROM userSessionInfo where login=1", null);
			while (cursor.moveToNext()) {
				session = new UserSession();
				session.setUserId(cursor.getString(0));
				session.setPassword(cursor.getString(1));
				session.setAutoLogin(cursor.getInt(2));
				session.setRemember(cursor.getInt(3));
				session.setLogin(cursor.getInt(4));
				session.setFlag(cursor.getInt(5));
				session.setNickName(cursor.getString(7));
				session.setSex(cursor.getInt(8));
				session.setMoney(cursor.getInt(9));
				session.setGiftMoney(cursor.getInt(10));
				session.setPayUrl(cursor.getString(11));
				session.setUserHeadImg(cursor.getString(12));
				session.setUid(cursor.getLong(13));
				session.setVipLv(cursor.getInt(14));
				session.setAcc(cursor.getInt(15));
				session.setEMail(cursor.getString(16));
				session.setExpLv(cursor.getInt(17));
				session.setPhone(cursor.getString(18));
				session.setRechargeOption(cursor.getInt(19));
				session.isVip = cursor.getInt(20) == 1;
				break;
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return session;
	}
}
