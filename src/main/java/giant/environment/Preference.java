/*
 * Collects the string keys for values kept in local preferences. They cover refresh and list
 * state, user profile fields, statistics flags, login tokens, a vendor identification, and the
 * default bound account's name, token, DES key and IV, uid, type and state. Only constants are
 * declared, so the class holds no state.
 */
package giant.environment;

/**
 * 手机本地存储的Preference
 */
public class Preference {

    /**
     * The string values are what gets persisted, so changing one detaches data already stored
     * under it. The Java constant names can be renamed freely.
     */
    public static final String PREFERENC_LAST_TIME = "last_refresh_time";
    public static final String PREFERENC_CURRENT_INDEX = "account_list_item_index";
    public static final String PREFERENC_HAS_SN ="has_sn";
    public static final String PREFERENC_HAS_NOTIFICATION ="has_notification";
    public static final String PREFERENC_LOCAL_MD5_DEVIVCE = "local_md5_device";
    public static final String PREFERENCE_CITY_ITEM = "city_item";
    /**
     * The stored key is provicne_item exactly as spelled, and correcting the spelling would orphan
     * values saved under the old key.
     */
    public static final String PREFERENCE_PROVINCE_ITEM = "provicne_item";
    public static final String PREFERENCE_REAL_NAME = "real_name";
    public static final String PREFERENCE_SEX = "sex";

    public static final String PREFERENCE_UDID="udid";
    public static final String PREFERENCE_SIGNATURE = "signature";
    public static final String PREFERENCE_NICK_NAME = "nick_name";
    public static final String PREFERENCE_INITIAL_PWD = "initialPwd";
    public static final String PREFERENCE_PIC_URL = "pic_url";

    /*分布统计实现*/
    public static final String PREFERENCE_SUBMIT_MAC = "submit_mac";//是否提交过mac
    public static final String PREFERENCE_DISTINCT = "distinct";//是否记录点击数
    public static final String PREFERENCE_YEAR_TIME = "yearTime";//时间统计
    public static final String PREFERENCE_HOUR_TIME = "hourTime";
    /**
     * Despite the constant name, this maps to the key hasLogined. The udid value itself is stored
     * under PREFERENCE_UDID.
     */
    public static final String PREFERENCE_HAS_UDID = "hasLogined";
    /*分布统计实现结束*/




    //登录麦宝侠
    public static final String PREFERENCE_ACCESS_TOKEN = "access_token";
    public static final String PREFERENCE_TOKEN_SECERT = "token_secret";

    //厂商标识
    public static final String PREFERENCE_IDENTIFICATION = "identification";

    //默认账号的相关内容
    public static final String PREFERENCE_BIND_ACCOUNT_CURRENT_SIZE = "bind_account_current_size";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_NAME = "default_account_name";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_NICK_NAME = "default_account_nickName";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_PHOTO = "default_account_photo";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_TOKEN = "default_account_token";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_DES_KEY = "default_account_des_key";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_DES_IV = "default_account_iv";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_UID = "default_account_uid";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_TYPE = "default_account_type";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_BIND_TYPE = "default_account_bindType";
    /**
     * Unlike its neighbours, this key has no default_account_ prefix and is stored as plain
     * phoneNumber.
     */
    public static final String PREFERENCE_DEFAULT_ACCOUNT_PHONE_NUMBER = "phoneNumber";
    public static final String PREFERENCE_DEFAULT_ACCOUNT_STATE = "default_account_state";
    public static final String PREFERENCE_SN="sn";
    public static final String PREFERENCE_ADDICATED="addicated";
    public static final String PREFERENCE_MIBAO_TOKEN="mibaoToken";
    public static final String PREFERENCE_RSA_PWD="rsaPwd";
}
