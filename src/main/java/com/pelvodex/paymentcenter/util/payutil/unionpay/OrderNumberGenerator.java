/*
 * Produces second-resolution timestamps that never repeat within the process. Each call is
 * serialized on the singleton and compared with the last value handed out.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 商户订单号（订单时间）生成器：yyyyMMddHHmmss，同一秒内的后续订单顺延一秒，保证唯一
 */
public class OrderNumberGenerator {

	private static OrderNumberGenerator instance = null;

	/** 上一次生成的时间（毫秒，整秒） */
	private long last = 0;

	private OrderNumberGenerator() {
	}

	public static synchronized OrderNumberGenerator getInstance() {
		if (instance == null) {
			instance = new OrderNumberGenerator();
		}
		return instance;
	}

	public synchronized String generate() {
		// Truncates to whole seconds: 12,345 ms becomes 12,000.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// Two calls in the same second get 12,000 and then 13,000, so the output can run ahead of
		// the clock; it also keeps moving forward if the clock goes back.
		last = now > last ? now : last + 1000;
		// SimpleDateFormat uses the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(last));
	}
}
