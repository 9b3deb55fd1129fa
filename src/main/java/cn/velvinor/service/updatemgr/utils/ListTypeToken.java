/*
 * Captures List<?> as a runtime Type for JsonUtil's untyped list parsing.
 */
package cn.velvinor.service.updatemgr.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ListTypeToken extends TypeToken<List<?>> {
	
}
