/*
 * Holds one user's profile and fills it from a server JSON object through populate, while toString
 * gives a one-line, comma-separated dump of most fields. Fields are public and set directly.
 * populate only writes a field when its key reads successfully, so calling it again on the same
 * object merges new values over old ones instead of clearing them.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.norrotix.finger.framework.net.DateUtil;

/**
 * 该类为用户类
 */
public class UserInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 用户昵称
	 */
	public String nickname;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 经验
	 */
	public int experience;
	
	/**
	 * 最高经验值
	 */
	public int topExperience;
	
	/**
	 * 用户等级
	 */
	public int level;
	
	/**
	 * 金币
	 */
	public int goldCoin;
	
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 帐号
	 */
	public String account;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * 头像
	 */
	public String headImage;
	/**
	 * 个人签名
	 */
	public String sign;
	/**
	 * 邀请码
	 */
	public String inviteCode;
	
	/**
	 * 性别
	 */
	public String sex;
	
	/**
	 * 生日
	 */
	public String birthday;
	
	/**
	 *住址
	 */
	public  String address;
	
	/**
	 *国家
	 */
	public  String country;
	
	/**
	 *省份
	 */
	public String province;

	/**
	 *城市
	 */
	public String city;
	/**
	 * 教育程度
	 */
	public String education;

	
	/**
	 * 支付方式
	 */
	public String payPattern;
	
	/**
	 * 支付账户
	 */
	public  String payAccount;
	
	/**
	 * 职业
	 */
	public  String job;
		
	
	/**
	 *婚姻状态
	 */
	public String marital;

	/**
	 * 星座
	 */
	public String constellation;
	
	/**
	 * 注册时间
	 */
	public String registTime;
	
	/**
	 * 积分
	 */
	public int score;
	
	@Override
	public String toString() {
		// The dump leaves out city, constellation, inviteCode, payAccount, level, experience,
		// topExperience, age and userId.
		return "headimage:" + this.headImage + ","
				+ "account:" + this.account + ","
				+ "sign:" + this.sign + ","
				+ "pwd:" + this.password + ","
				+ "nick:" + this.nickname + ","
				+ "sex:" + this.sex + ","
				+ "birthday:" + this.birthday + ","
				+ "addr:" + this.address + ","
				+ "country:" + this.country + ","
				+ "province:" + this.province   + ","
				+ "education:" + this.education + ","
				+ "gold:" + this.goldCoin  + ","
				+ "payType:" + this.payPattern  + ","
				+ "education:" + this.education  + ","
				+ "professional:" + this.job  + ","
				+ "marriage:" + this.marital + ","
				+ "addTime:" + this.registTime  + ","
				+ "score:" + this.score;

	}


	/**
	 * JSON keys do not always match field names: image fills headImage, pwd fills password and edu
	 * fills education. The spellings read are experiance, topExperence, PayAccount and
	 * constelation. userId is never set here. Each read is isolated, so one bad key does not stop
	 * the rest.
	 */
	public void populate(JSONObject obj) {
		try {

			headImage = obj.getString("image");
		} catch (Exception e) {
		}
		try {
			account = obj.getString("account");
		} catch (Exception e) {
		}
		try {
			sign = obj.getString("sign");
		} catch (Exception e) {
		}
		try {
			password = obj.getString("pwd");
		} catch (Exception e) {
		}
		try {
			nickname = obj.getString("nickname");
		} catch (Exception e) {
		}
		try {
			sex = obj.getString("sex");
		} catch (Exception e) {
		}
		
		try {
			address = obj.getString("address");
		} catch (Exception e) {
		}
		
		try {
			country = obj.getString("country");
		} catch (Exception e) {
		}
		
		try {
			province = obj.getString("province");
		} catch (Exception e) {
		}
		try{
			city = obj.getString("city");
		}catch(Exception e){}
		
		try {
			level = obj.getInt("level");
		} catch (Exception e) {
		}
		try {
			experience = obj.getInt("experiance");
		} catch (Exception e) {
		}
		try {
			topExperience = obj.getInt("topExperence");
		} catch (Exception e) {
		}
		try {
			goldCoin = obj.getInt("goldcoin");
		} catch (Exception e) {
		}
		
		try{
			payPattern = obj.getString("paypattern");
		}catch (Exception e) {
		}
		
		try{
			payAccount = obj.getString("PayAccount");
		}catch (Exception e) {
		}
		
		
		try {
			job = obj.getString("job");
		} catch (Exception e) {
		}
		
		
		try {
			education = obj.getString("edu");
		} catch (Exception e) {
		}
		
		try {
			marital = obj.getString("marital");
		} catch (Exception e) {
		}
		
		try {
			constellation = obj.getString("constelation");
		} catch (Exception e) {
		}
		
		try {
			registTime = obj.getString("registtime");
		} catch (Exception e) {
		}
		
		
		try {
			sign = obj.getString("sign");
		} catch (Exception e) {
		}
		
		try {
			score = obj.getInt("score");
		} catch (Exception e) {
		}
		
		try {
			inviteCode = obj.getString("invitecode");
		} catch (Exception e) {
		}
		
		try {
			// The placeholder 0000-00-00 is turned into an empty string, so an unset birthday has
			// a single form.
			birthday = obj.getString("birthday");
			if(birthday == null || "0000-00-00".equals(birthday))
				birthday = "";
			
		} catch (Exception e) {
		}
		
		try {
			// age is derived from whatever birthday now holds, including a value kept from an
			// earlier populate when the key was missing. If parsing or the age calculation throws,
			// age keeps its previous value.
			age =DateUtil.getAge(DateUtil.parseDate(birthday));
		} catch (Exception e) {
		}
		
		
		
	
	}
}
