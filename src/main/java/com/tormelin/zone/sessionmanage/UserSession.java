/*
 * Holds one user's account and profile state in memory and converts it to and from the network
 * protocol objects. The three fill methods copy a server response into the given session, set
 * autoLogin and login to 1, and return that same session. toUserInfoResponse copies the other way.
 * UserSessionDao persists these fields and rebuilds sessions from table rows. refreshNeeded is a
 * one-shot marker raised by two of the fill methods and cleared by consumeRefreshNeeded.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.task.UserInfoResult;

public class UserSession {
	/**
	 * Starting value of flag for a new session; sessions rebuilt by UserSessionDao overwrite it
	 * with the stored flag.
	 */
	public static final int DEFAULT_VALUE = 1;
	/**
	 * Used as 0/1 switches: the fill methods set autoLogin and login to 1, and
	 * UserSessionDao.saveOrUpdateSession resets both to 0 on all stored rows before writing this
	 * session.
	 */
	private int autoLogin, remember, login;
	private int flag = DEFAULT_VALUE;
	/**
	 * userId holds the account name, filled from the response's account field, not the numeric id.
	 */
	private String password, nickName, userId, userHeadImg, infoUrl;
	private int sex, money, giftMoney, acc, vipLv, expLv;
	/**
	 * Numeric user id, filled from the response's userId field and written back to that field by
	 * toUserInfoResponse.
	 */
	private Long uid;
	private String payUrl;
	private String eMail, phone;
	private boolean isAutoAccount;
	/**
	 * Set only through the fill methods; UserSessionDao does not store it.
	 */
	public int unreadComments = 0;
	private String expImg;
	private String birthday, city, province, country;
	public boolean signIn = false;
	public boolean isVip;

	/**
	 * One-shot marker that fresh server data was copied in; read and cleared by
	 * consumeRefreshNeeded.
	 */
	public boolean refreshNeeded = false;
	/**
	 * Stored by UserSessionDao in the moneyMethod column.
	 */
	public int rechargeOption = 0;

	/**
	 * Copies the fields of result.response into s and returns s; the receiver is not touched
	 * unless it is s. A null result returns s unchanged. It also sets autoLogin and login to 1 and
	 * raises refreshNeeded, while infoUrl, rechargeOption and isVip keep their previous values.
	 */
	public UserSession fillFromLoginResult(UserSession s, UserInfoResult result) {
		if (result != null) {
			s.setNickName(result.response.nickName);
			s.setGiftMoney(result.response.giftMoney);
			// The response's userId becomes uid here, and its account becomes userId below.
			s.setUid(Long.valueOf(result.response.userId));
			s.setSex(result.response.sex);
			s.setMoney(result.response.money);
			s.setUserId(result.response.account);
			s.setPayUrl(result.response.payUrl);
			s.setUserHeadImg(result.response.userHeadImg);
			s.setAcc(result.response.acc);
			s.setVipLv(result.response.vipLv);
			s.setEMail(result.response.eMail);
			s.setAutoAccount(result.response.isAutoAccount);
			s.setUnreadComments(result.response.unReadComment);

			s.setSignIn(result.response.signIn);
			s.setExpLv(result.response.expLv);
			s.setPhone(result.response.phone);
			s.setExpImg(result.response.expImg);

			s.setAutoLogin(1);
			s.setLogin(1);

			s.setCity(result.response.city);
			s.setBirthday(result.response.birthday);
			s.setProvince(result.response.province);
			s.setCountry(result.response.country);
			s.setRefreshNeeded(true);
		}
		return s;
	}

	/**
	 * Writes the profile fields of s into result and returns result; a null s returns result
	 * unchanged. Password, flag and the login switches stay only in the session.
	 */
	public ProtocolData.GetUserInfoResponse toUserInfoResponse(ProtocolData.GetUserInfoResponse result, UserSession s) {
		if (s != null) {
			// Reads the field directly, the same value getUserId returns.
			result.account = s.userId;
			result.giftMoney = s.getGiftMoney();
			result.money = s.getMoney();
			result.nickName = s.getNickName();
			result.payUrl = s.getPayUrl();
			result.sex = s.getSex();
			result.userHeadImg = s.getUserHeadImg();
			result.userId = s.getUid();
			result.acc = s.getAcc();
			result.vipLv = s.getVipLv();
			result.infoUrl = s.getInfoUrl();
			result.eMail = s.getEMail();
			result.isAutoAccount = s.isAutoAccount();
			result.expLv = s.getExpLv();
			result.phone = s.getPhone();
			result.expImg = s.getExpImg();

			result.city = s.getCity();
			result.birthday = s.getBirthday();
			result.province = s.getProvince();
			result.country = s.getCountry();
			result.rechargeOption = s.getRechargeOption();

			result.isVip = s.isVip;
		}

		return result;
	}

	/**
	 * Same mapping as fillFromLoginResult, but it reads the response object directly and also
	 * copies infoUrl, rechargeOption and isVip, without raising refreshNeeded. Only s is checked,
	 * so result must be non-null whenever s is.
	 */
	public UserSession fillFromUserInfoResponse(UserSession s, ProtocolData.GetUserInfoResponse result) {
		if (s != null) {
			s.setNickName(result.nickName);
			s.setGiftMoney(result.giftMoney);
			s.setUid(Long.valueOf(result.userId));
			s.setSex(result.sex);
			s.setMoney(result.money);
			s.setUserId(result.account);
			s.setMoney(result.money);
			s.setPayUrl(result.payUrl);
			s.setUserHeadImg(result.userHeadImg);
			s.setAcc(result.acc);
			s.setVipLv(result.vipLv);
			s.setInfoUrl(result.infoUrl);
			s.setEMail(result.eMail);
			s.setAutoAccount(result.isAutoAccount);
			s.setUnreadComments(result.unReadComment);

			s.setSignIn(result.signIn);
			s.setExpLv(result.expLv);
			s.setPhone(result.phone);
			s.setExpImg(result.expImg);

			s.setAutoLogin(1);
			s.setLogin(1);

			s.setCity(result.city);
			s.setBirthday(result.birthday);
			s.setProvince(result.province);
			s.setCountry(result.country);
			s.setRechargeOption(result.rechargeOption);

			s.isVip = result.isVip;
		}

		return s;
	}

	/**
	 * Phone-registration variant: it copies infoUrl and raises refreshNeeded, but leaves
	 * rechargeOption and isVip as they were. result must be non-null whenever s is.
	 */
	public UserSession fillFromRegPhoneResponse(UserSession s, ProtocolData.RegPhoneAccountResponse result) {
		if (s != null) {
			s.setNickName(result.nickName);
			s.setGiftMoney(result.giftMoney);
			s.setUid(Long.valueOf(result.userId));
			s.setSex(result.sex);
			s.setMoney(result.money);
			s.setUserId(result.account);
			s.setPayUrl(result.payUrl);
			s.setUserHeadImg(result.userHeadImg);
			s.setAcc(result.acc);
			s.setVipLv(result.vipLv);
			s.setInfoUrl(result.infoUrl);
			s.setEMail(result.eMail);
			s.setAutoAccount(result.isAutoAccount);
			s.setUnreadComments(result.unReadComment);

			s.setSignIn(result.signIn);
			s.setExpLv(result.expLv);
			s.setPhone(result.phone);
			s.setExpImg(result.expImg);

			s.setAutoLogin(1);
			s.setLogin(1);

			s.setCity(result.city);
			s.setBirthday(result.birthday);
			s.setProvince(result.province);
			s.setCountry(result.country);
			s.setRefreshNeeded(true);
		}
		return s;
	}

	private void setSignIn(boolean signIn) {
		this.signIn = signIn;
	}

	private void setUnreadComments(int unreadComments) {
		this.unreadComments = unreadComments;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getAutoLogin() {
		return autoLogin;
	}

	public final void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public final int getRemember() {
		return remember;
	}

	public final void setRemember(int remember) {
		this.remember = remember;
	}

	public final int getLogin() {
		return login;
	}

	public final void setLogin(int login) {
		this.login = login;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(int giftMoney) {
		this.giftMoney = giftMoney;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public int getAcc() {
		return acc;
	}

	public final void setAcc(int acc) {
		this.acc = acc;
	}

	public int getVipLv() {
		return vipLv;
	}

	public final void setVipLv(int vipLv) {
		this.vipLv = vipLv;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public boolean isAutoAccount() {
		return isAutoAccount;
	}

	public void setAutoAccount(boolean isAutoAccount) {
		this.isAutoAccount = isAutoAccount;
	}

	public int getExpLv() {
		return expLv;
	}

	public void setExpLv(int expLv) {
		this.expLv = expLv;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExpImg() {
		return expImg;
	}

	public void setExpImg(String expImg) {
		this.expImg = expImg;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Public way to raise or clear the marker that consumeRefreshNeeded reads.
	 */
	public void setRefreshNeeded(boolean refresh) {
		this.refreshNeeded = refresh;
	}

	public int getRechargeOption() {
		return rechargeOption;
	}

	public void setRechargeOption(int rechargeOption) {
		this.rechargeOption = rechargeOption;
	}

	/**
	 * Returns the marker and clears it in one call, so only the first caller after a fill sees
	 * true. For example, after fillFromLoginResult the first call returns true and a second
	 * returns false.
	 */
	public boolean consumeRefreshNeeded() {
		boolean refresh = this.refreshNeeded;
		this.refreshNeeded = false;
		return refresh;
	}
}
