/*
 * Groups constants for a payment service under the nested AliConfig class: a public key string,
 * merchant partner id, seller account, private key, a plugin APK file name and two payment-way
 * codes.
 */
package giant.environment;

public class Config {

    public static class AliConfig {
        //支付宝服务
        public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCn7be3ZakuFx+Ve/MyiPUE7hdJ13Fz8xaZPbwJetkr116L2SPpwM5tuna/xIs6iF2FbThZcT9mtmZkkgRVspe9GIz6qMVDdqgwoor6QXn3ZnMlwQw/XcNIgw8TcGPe5cDtVs2WC8oderOHUbIAbKS1jCxJDBaAavhbuAbNDYXp9wIDAQAB";
        /** * 商户PID **/
        public static final String PARTNER = "YOUR_PARTNER_ID";
        /** * 商户收款账号 **/
        public static final String SELLER = "seller@merchant.example";
        /** * 商户私钥 **/
        public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
        /**
         * Only a bare file name, with no directory attached.
         */
        public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_giant.apk";
        public static final String ALIPAY_WAY = "18";
        public static final String ALIPAY_WAP_WAY = "19";

    }
}
