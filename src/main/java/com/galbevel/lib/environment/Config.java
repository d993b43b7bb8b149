/*
 * Fixed configuration strings: a plugin file name and, in a nested class, payment settings. These
 * settings are method codes, a plugin name, merchant identifiers and an RSA public key, all held
 * as compile-time constants.
 */
package com.galbevel.lib.environment;

public class Config {

	/**
	 * 游戏人生插件名称
	 */
	public static final String GAME_LIFE_PLUGIN_NAME = "game_life.apk";

	/**
	 * A static nested holder, so callers write Config.AliConfig.NAME without creating an instance.
	 * The two payment method codes are strings ("18", "19"), not ints, so compare them with
	 * equals.
	 */
	public static class AliConfig {

		/**
		 * 支付宝支付方式
		 * <ul>
		 * <li>18支付宝</li>
		 * <li>19WAP支付宝支付</li>
		 * </ul>
		 */
		public static final String ALIPAY_WAY = "18";

		/**
		 * WAP支付宝
		 */
		public static final String ALIPAY_WAP_WAY = "19";

		/**
		 * 支付宝插件名称
		 */
		public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_giant.apk";

		/**
		 * 商户PID
		 */
		public static final String PARTNER = "YOUR_PARTNER_ID";

		/**
		 * 商户收款账号
		 */
		public static final String SELLER = "seller@merchant.example";

		/**
		 * 商户私钥
		 */
		public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

		/**
		 * 支付宝公钥
		 */
		public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCn7be3ZakuFx+Ve/MyiPUE7hdJ13Fz8xaZPbwJetkr116"
				+ "L2SPpwM5tuna/xIs6iF2FbThZcT9mtmZkkgRVspe9GIz6qMVDdqgwoor6QXn3ZnMlwQw/XcNIgw8TcGPe5cDtVs2WC8oderOHUbIAbKS1jCxJDBaAavhbuAbNDYXp9wIDAQAB";
	}

}
