/*
 * Uploads locally gathered statistics once PushService is logged in. runTask picks one of three
 * senders by reportType, or runs all three in order, and always calls finish afterwards. Each
 * sender formats records with the client id and uid, encodes the text with ByteUtil, and sends it
 * as packet type 5, logging any nonzero return. A payload is dropped when encoding returns null.
 * When hasExtraRecords is true, each sender also sends a second, extra batch the same way.
 */
package cn.jpush.android.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import cn.jpush.android.report.ReportTask;
import cn.jpush.android.util.ByteUtil;
import cn.jpush.android.util.Logger;

final class StatReportTask extends ReportTask {
	private static final String[] strings;
	final PushService service;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int i = 0;
		if (cs.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 96;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
			i++;
		} while (i < cs.length);
		return new String(cs).intern();
	}

	StatReportTask(PushService service1, Context context1, String s,
			boolean flag1, boolean flag) {
		super(context1, s, flag1, flag);
		service = service1;
	}

	/**
	 * Splits the queued JSON records into chunks that are numbered from zero, so that each payload
	 * stays near 2000 characters.
	 */
	private void sendQueuedRecords() {
		JSONArray array = getQueuedRecords();
		if (array != null && array.length() > 0) {
			int i = array.length();
			JSONArray array1 = new JSONArray();
			int index = 0;
			// Each record is appended before the length check, so a chunk is flushed once it
			// exceeds 2000 characters, including the record that pushed it over, or at the last
			// record. Example: five 900-character records flush after the third (about 2700
			// characters) and at the fifth, giving chunk indexes 0 and 1.
			for (int j = 0; j < i; j++) {
				byte[] byte_buffer;
				try {
					// A record that is not a JSON object is skipped, but the flush check still
					// runs, so the last position still triggers a send.
					array1.put(array.getJSONObject(j));
				} catch (JSONException jsonexception) {
				}
				String s = array1.toString();
				if (s.length() > 2000 || j == i - 1) {
					// The format receives the total record count, not the chunk count, followed by
					// the chunk index, client id, uid and chunk text.
					byte_buffer = ByteUtil
							.encode(String.format(strings[3], new Object[] {
									Integer.valueOf(i),
									Integer.valueOf(index),
									PushService.clientId, Long.valueOf(service.uid),
									s }));
					if (byte_buffer != null) {
						int ret = ServiceInterface
								.sendPacket(5, byte_buffer);
						if (ret != 0) {
							new StringBuilder(strings[1])
									.append(ret).toString();
							Logger.debug();
						}
					}
					// The index advances even when encoding fails or sending returns nonzero, so a
					// failed chunk leaves a gap in the numbering and is not retried here.
					index++;
					array1 = new JSONArray();
				}
			}

		}
		if (hasExtraRecords()) {
			String s1 = getExtraQueuedRecords();
			if (s1 != null && !"".equals(s1)) {
				byte byte_buffer[] = ByteUtil
						.encode(String.format(strings[0], new Object[] {
								PushService.clientId, Long.valueOf(service.uid), s1 }));
				if (byte_buffer != null) {
					int ret = ServiceInterface
							.sendPacket(5, byte_buffer);
					if (ret != 0) {
						new StringBuilder(strings[2])
								.append(ret).toString();
						Logger.debug();
					}
				}
			}
		}
	}

	private void sendCachedRecords() {
		String s = getCachedRecords();
		// A null or empty cached batch sends nothing; the extra batch below is checked on its own.
		if (s != null && !"".equals(s)) {
			byte byte_buffer[] = ByteUtil
					.encode(String.format(strings[7], new Object[] {
							PushService.clientId, Long.valueOf(service.uid), s }));
			if (byte_buffer != null) {
				int ret = ServiceInterface
						.sendPacket(5, byte_buffer);
				if (ret != 0) {
					new StringBuilder(strings[4]).append(ret).toString();
					Logger.debug();
				}
			}
		}
		if (hasExtraRecords()) {
			String s1 = getExtraCachedRecords();
			if (s1 != null && !"".equals(s1)) {
				byte byte_buffer[] = ByteUtil
						.encode(String.format(strings[6], new Object[] {
								PushService.clientId,
								Long.valueOf(service.uid), s1 }));
				if (byte_buffer != null) {
					int ret = ServiceInterface
							.sendPacket(5, byte_buffer);
					if (ret != 0) {
						new StringBuilder(strings[5]).append(
								ret).toString();
						Logger.debug();
					}
				}
			}
		}
	}

	private void sendLogRecords() {
		String s = getLogRecords();
		if (s != null && !"".equals(s)) {
			byte byte_buffer[] = ByteUtil
					.encode(String.format(strings[8], new Object[] {
							PushService.clientId, Long.valueOf(service.uid), s }));
			if (byte_buffer != null) {
				int ret = ServiceInterface
						.sendPacket(5, byte_buffer);
				if (ret != 0) {
					new StringBuilder(strings[11]).append(ret).toString();
					Logger.debug();
				}
			}
		}
		if (hasExtraRecords()) {
			String s1 = getExtraLogRecords();
			if (s1 != null && !"".equals(s1)) {
				byte byte_buffer[] = ByteUtil
						.encode(String.format(strings[9], new Object[] {
								PushService.clientId,
								Long.valueOf(service.uid), s1 }));
				if (byte_buffer != null) {
					int ret = ServiceInterface
							.sendPacket(5, byte_buffer);
					if (ret != 0) {
						new StringBuilder(strings[10])
								.append(ret).toString();
						Logger.debug();
					}
				}
			}
		}
	}

	@Override
	public final void runTask() {
		try {
			// Nothing is sent while logged out, but the finally block still calls finish.
			if (!PushService.loggedIn)
				return;
			if (reportType.equals(strings[14]))
				sendCachedRecords();
			else if (reportType.equals(strings[15]))
				sendQueuedRecords();
			else if (reportType.equals(strings[12]))
				sendLogRecords();
			else if (reportType.equals(strings[13])) {
				// The combined type sends cached, then queued, then log records. Because one catch
				// wraps all three, an exception in one skips the rest.
				sendCachedRecords();
				sendQueuedRecords();
				sendLogRecords();
			}
		} catch (Exception exception) {
			Logger.error();
		} finally {
			finish();
		}
	}
}
