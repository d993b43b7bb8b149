package giant.pay;

import android.util.Base64;

import giant.environment.Config;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of a secure-pay result "resultStatus={..};memo={..};result={..}". The
 * result part holds the order's parameters; when it carries sign_type and sign, sign must be the
 * Alipay key's RSA signature of the other parameters, joined with '&' in their order.
 */
public class PayResultParser {

	/** The result carries no signature to check. */
	public static final int NOT_SIGNED = 0;
	/** The signature does not match the result. */
	public static final int SIGN_FAILED = 1;
	/** The signature matches the result. */
	public static final int SIGN_SUCCEED = 2;

	private final String resultInfo;

	public PayResultParser(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public int getStatus() {
		if (resultInfo == null) {
			return NOT_SIGNED;
		}
		int start = resultInfo.indexOf("result={");
		int end = resultInfo.lastIndexOf("}");
		if (start < 0 || end < start + "result={".length()) {
			return NOT_SIGNED;
		}
		String result = resultInfo.substring(start + "result={".length(), end);
		StringBuilder content = new StringBuilder();
		String sign = null;
		String signType = null;
		for (String param : result.split("&")) {
			if (param.startsWith("sign=")) {
				sign = unquote(param.substring("sign=".length()));
			} else if (param.startsWith("sign_type=")) {
				signType = unquote(param.substring("sign_type=".length()));
			} else if (param.length() > 0) {
				if (content.length() > 0) {
					content.append('&');
				}
				content.append(param);
			}
		}
		if (sign == null || signType == null) {
			return NOT_SIGNED;
		}
		return "RSA".equalsIgnoreCase(signType) && verify(content.toString(), sign) ? SIGN_SUCCEED : SIGN_FAILED;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	private static boolean verify(String content, String sign) {
		try {
			byte[] keyBytes = Base64.decode(Config.AliConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
