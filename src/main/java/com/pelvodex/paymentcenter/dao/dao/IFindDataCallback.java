/*
 * Receives the result of the default-account lookup. UserFetchTask passes an empty token when
 * fetching the token throws.
 */
package com.pelvodex.paymentcenter.dao.dao;

/**
 * 查找本地默认用户完成后的回调，没有用户时三个值都为空字符串
 */
public interface IFindDataCallback {

	void onFindDataFinish(String name, String uid, String token);
}
