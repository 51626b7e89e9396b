package com.pelvodex.http.dao;

/**
 * 网络请求接口
 */
public interface HttpApi {

	/**
	 * 请求url，把参数以表单提交，返回服务器的内容
	 * 
	 * @param url 地址
	 * @param keys 参数名
	 * @param values 参数值，与参数名一一对应
	 * @return 服务器返回的内容
	 */
	String getUrlContentString(String url, String[] keys, String[] values)
			throws Exception;
}
