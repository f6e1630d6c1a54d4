/*
 * Records which kind of failure a network call hit (HTTP status, socket timeout, network or parse)
 * and turns it into a short toast for the user. The constructor is private, so instances come only
 * from the four static factories, each fixing the type. Only http keeps a status code; the others
 * keep the causing exception. makeToast maps the type to a string resource and shows it.
 */
package com.work.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常类
 */
public class AppException extends Exception {

	/**
	 * Type codes compared in makeToast; only their distinct values matter.
	 */
	private final static byte TYPE_NETWORK = 0x01;
	private final static byte TYPE_SOCKET = 0x02;
	private final static byte TYPE_HTTP_CODE = 0x03;
	private final static byte TYPE_XML = 0x05;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		String err;
		switch (type) {
		case TYPE_HTTP_CODE:
			// The status code is formatted into the message, e.g. a 404 response fills 404 into
			// http_status_code_error.
			err = ctx.getString(R.string.http_status_code_error, code);
			break;
		case TYPE_SOCKET:
			err = ctx.getString(R.string.socket_exception_error);
			break;
		case TYPE_NETWORK:
			err = ctx.getString(R.string.network_not_connected);
			break;
		case TYPE_XML:
			err = ctx.getString(R.string.xml_parser_failed);
			break;
		default:
			err = ctx.getString(R.string.app_run_code_error);
			break;
		}
		Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
	}

	public static AppException http(int code) {
		// No cause is kept, because the failure is the status code itself.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}
}
