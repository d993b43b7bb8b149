/*
 * The string keys under which preference values are stored and read. They cover protection timing
 * and its server suffix, RSA and initial passwords, device identifiers, the default account's
 * name, token, DES key and IV, third-party login profile fields, and refresh and guide flags. Each
 * constant only names an entry. Two values written under the same literal overwrite each other.
 * Changing a literal leaves values saved under the old string unreachable, so existing literals
 * should stay exactly as they are.
 */
package com.galbevel.lib.environment;

/**
 * Description 保存环境类
 * 
 * <pre>
 * &lt;p&gt;保存与preference相关的所有变量&lt;/p&gt;
 * </pre>
 * 
 */
public class Preference {

	/**
	 * 密保时间后缀
	 */
	public static final String PREFERENCE_HOUR_TIME = "hourTime";
	/**
	 * The companion to the hour-time key above. It is kept as a separate literal so that the hour
	 * and year values are stored as two distinct entries.
	 */
	public static final String PREFERENCE_YEAR_TIME = "yearTime";

	/**
	 * 密保对应的服务器地址后缀
	 */
	public static final String PREFERENCE_SN = "sn";

	/**
	 * Key whose literal is mibaoToken. A stored value is found only under this exact spelling and
	 * casing.
	 */
	public static final String PREFERENCE_MIBAO_TOKEN = "mibaoToken";

	/**
	 * Key for the RSA password entry. It uses camel case, unlike the underscore keys further down,
	 * so it must be matched exactly.
	 */
	public static final String PREFERENCE_RSA_PWD = "rsaPwd";

	/**
	 * Key for the stored device identifier value.
	 */
	public static final String PREFERENCE_UDID = "udid";

	/**
	 * Despite the constant's name, the literal stored is hasLogined. That string is what every
	 * read and write through this constant actually uses.
	 */
	public static final String PREFERENCE_HAS_UDID = "hasLogined";

	/**
	 * Key for the initial password entry. It uses the same camel-case literal style as the keys
	 * just above.
	 */
	public static final String PREFERENCE_INITIAL_PWD = "initialPwd";

	/**
	 * 用来标识密保类型的常量，分别为买量标示1、不启用0、及时生效10、以天生效2、按照小时生效3
	 */
	public static final String PREFERENCE_IDENTIFICATION = "identification";

	/**
	 * 默认账号密码key
	 */
	public static final String PWD_PREFERENCE = "pwd_preference";

	/**
	 * 密码key
	 */
	public static final String PREFERENCE_PWD_KEY = "password";

	/**
	 * 默认 用户信息 对应 des 密钥
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_DES_KEY = "default_account_des_key";
	
	/**
	 * 默认 用户信息 对应 iv向量
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_DES_IV = "default_account_iv";

	/**
	 * 默认 用户信息 用户名
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_NAME = "default_account_name";
	
	/**
	 * 默认 用户信息 昵称
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_NICK_NAME = "default_account_nickName";

	/**
	 * 默认 用户信息 用户头像
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_PHOTO = "default_account_photo";

	/**
	 * 默认 用户信息 用户登录状态
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_STATE = "default_account_state";

	/**
	 * 默认  用户信息 用户登录token key
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_TOKEN = "default_account_token";

	/**
	 * 默认 用户信息 账号类型 (1为游戏人生好友）
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_TYPE = "default_account_type";
	
	/**
	 * 默认 用户信息 用户调用sso endpoint需要的 bindType，0微博，1QQ，2人人
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_BIND_TYPE = "default_account_bindType";
	
	/**
	 * 默认 用户信息 用户调用sso endpoint需要的 uid
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_UID = "default_account_uid";
	
	/**
	 * 第三方 用户手机号
	 */
	public static final String PREFERENCE_DEFAULT_ACCOUNT_PHONE_NUMBER = "phoneNumber";

	

	/**
	 * 当前的账号列表的item 序号
	 */
	public static final String PREFERENC_CURRENT_INDEX = "account_list_item_index";

	/**
	 * 保存本地包名，MD5安全码
	 */
	public final static String PREFERENC_LOCAL_MD5_DEVIVCE = "local_md5_device";

	/**
	 * 有SN标志
	 */
	public final static String PREFERENC_HAS_SN = "has_sn";

	/**
	 * 上次刷新时间
	 */
	public final static String PREFERENC_LAST_TIME = "last_refresh_time";

	/**
	 * 是否有广播历史时间
	 */
	public final static String PREFERENC_HAS_NOTIFICATION = "has_notification";
	/**
	 * 备份账号信息前边的大写字母区分
	 */
	public final static String PREFERENCE_DISTINCT = "distinct";
	/**
	 * 第三方登录的性别
	 */
	public final static String PREFERENCE_SEX = "sex";

	/**
	 * 第三方登录的昵称
	 */
	public final static String PREFERENCE_NICK_NAME = "nick_name";

	/**
	 * 第三方登录的头像
	 */
	public final static String PREFERENCE_PIC_URL = "pic_url";

	/**
	 * 第三方登录的真实姓名
	 */
	public final static String PREFERENCE_REAL_NAME = "real_name";
	
	/**
	 * 第三方登录的个性签名
	 */
	public final static String PREFERENCE_SIGNATURE = "signature";
	
	/**
	 * 第三方登录的省ITEM
	 */
	public final static String PREFERENCE_PROVINCE_ITEM = "provicne_item";
	
	/**
	 * 第三方登录的城市ITEM
	 */
	public final static String PREFERENCE_CITY_ITEM = "city_item";
	
	/**
	 * 第三方登录的ADDICATED
	 */
	public final static String PREFERENCE_ADDICATED = "addicated";

	/**
	 * 保存唯一的设备号
	 */
	public static final String PREFERENCE_SUBMIT_MAC = "submit_mac";
	
	/**
	 * 是否有用户引导标识
	 */
	public final static String PREFERENCE_HAS_USER_GUIDER = "has_user_guider";
	
	/**
	 * CURRENT_ACCOUT_COUNT
	 */
	public final static String PREFERENCE_BIND_ACCOUNT_CURRENT_SIZE = "bind_account_current_size";
	/**
	 * 密匙
	 */
	public final static String PREFERENCE_TOKEN_SECERT = "token_secret";
	/**
	 * 密匙
	 */
	public final static String PREFERENCE_ACCESS_TOKEN = "access_token";
	
}
