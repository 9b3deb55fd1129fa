/*
 * Captures Map<?, ?> as a runtime Type for JsonUtil's untyped map parsing.
 */
package cn.velvinor.service.updatemgr.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<?, ?>> {

}
