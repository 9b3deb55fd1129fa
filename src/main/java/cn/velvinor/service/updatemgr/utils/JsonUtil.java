/*
 * Converts between JSON text and Java objects, Lists and Maps on top of Gson. Most methods share
 * one default Gson that is created once when the class loads. getPatch and the two date-pattern
 * methods instead build a fresh Gson with their own adapters on every call, so those settings
 * never reach the shared instance. getJsonValue is layered on jsonToMap and reads only top-level
 * keys.
 */
package cn.velvinor.service.updatemgr.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.bean.PatchAdatper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * JSON字符串以及JavaBean与Map对象、List(数组)对象的互转   
 * 依赖Google的Gson框架
 */
@SuppressLint("SimpleDateFormat")
public class JsonUtil {
    
    /**
     * Shared instance used by every method except getPatch and the two date-pattern methods.
     */
    private static Gson gson = null;
    
    //构造函数私有化   
    private JsonUtil() {
        
    }
    
    static {   
        
        // Runs once at class load, so the field is set before any static method can be called.
        if(gson == null) { 
            gson=new Gson();   
        }
        
    }   
    
    public static Object getJsonValue(String json, String key) {
    	 // Parses the whole text into an untyped Map, so only a top-level key like "a" resolves
    	 // and "a.b" does not. For {"a":1} with key "a" the result is the Double 1.0, because Gson
    	 // reads untyped numbers as Double. An empty object gives null, the same as a missing key.
    	 Map<?,?> result = jsonToMap(json);
  	    //Json不合法
  	    if (result == null || result.size() <= 0)
  	       return null;
  	    
  	    return result.get(key);
    }
    
    public static Patch getPatch(String json) {
    	Log.e("JsonUtil", "getPatch begin");
    	// As a hierarchy adapter, PatchAdatper handles Patch and any subclass.
    	Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Patch.class,new PatchAdatper()).create();
    	Log.e("JsonUtil", "getPatch end");
    	// Gson returns null for null or empty input rather than throwing.
    	return gson.fromJson(json, Patch.class);
    }
    
    /**
     * 通过JsonElement类解析JSON字符串
     * 优点：可像解析XML那样解析JSON
     */  
    public static Object jsonToBean(JsonElement jsonElement, Class<?> cls) {   
        Object obj = null;   
        if (gson != null) {   
        	// Works on a tree that was already parsed, so no text is parsed again.
        	obj = gson.fromJson(jsonElement, cls);   
        }
        return obj;
    }  
    /**
     * 通过Reader读取JSON
     * 优点：可将JSON以流的方式读取，避免JSON文档全部加载到内存中
     */  
    public static Object jsonToBean(Reader reader, Class<?> cls) {   
        Object obj = null;   
        if (gson != null) {   
        	// Gson reads from the Reader without closing it, so the caller keeps ownership and
        	// must close it.
        	obj = gson.fromJson(reader, cls);   
        }   
        return obj;   
    }   
   
	public static Object jsonToBean(String jsonString, Class<?> cls) {   
        Object obj = null;   
        if (gson != null) {   
            obj = gson.fromJson(jsonString, cls);   
        }   
        return obj;   
    }   
    
    /**  
     * 带日期格式json转java对象  
     */  
	public static <T> T jsonToBeanDateSerializer (String src, Class<T> cls, final String datePattern) {  
        // The registered DateDeserializer is what Gson applies to Date fields, so a date value
        // that does not match datePattern makes the call throw JsonParseException.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer(datePattern)).setDateFormat(datePattern).create();  
        if (gson != null) {  
            return gson.fromJson(src, cls);  
        }  
        return null;  
    }
   
    /**   
     * 通过TypeToken将Json转为List 
     * 注意：TypeToken实例时，S要用包装类，如int要转为Integer。例子：
     * TypeToken<List<Integer>> tt = new TypeToken<List<Integer>>() {};
     */  
    @SuppressWarnings("unchecked")
	public static List<?> jsonToList(String jsonString) {   
		List<?> list = null;
        if (gson != null) {   
            // Elements come back untyped, so the array [1,"a"] yields the Double 1.0 and the
            // String "a".
            Type type = new ListTypeToken().getType();   
            list = (List<?>) gson.fromJson(jsonString, type);
        }   
        return list;   
    }
    
    /**
     * 通过Type将Json转为List
     */  
    @SuppressWarnings("unchecked")
	public static List<?> jsonToList(String jsonString, Type type) {   
		List<?> list = null;
        if (gson != null) {   
            // The caller's Type decides the element classes; for example, a
            // TypeToken<List<Integer>> type yields Integers instead of Doubles.
            list = (List<?>) gson.fromJson(jsonString, type);
        }   
        return list;    
    }
       
    /**   
     * 通过TypeToken将Json转为Map  
     */   
    @SuppressWarnings("unchecked")
	public static Map<?, ?> jsonToMap(String jsonString) {   
        Map<?, ?> map = null;
        if (gson != null) {   
            // Values are parsed untyped, so numbers come back as Doubles and nested objects come
            // back as maps.
            Type type = new MapTypeToken().getType();   
            map = (Map<?, ?>) gson.fromJson(jsonString, type);
        }   
        return map;    
    }
    
    /**
     * 将java对象转化为json字符串
     */  
    public static String objectToJson(Object obj) {   
        String gsonString = null;
        if (gson != null) {   
            // A null argument gives the text "null", not a null reference.
            gsonString = gson.toJson(obj);
        }   
        return gsonString;   
    }
    
    /**  
     * 带日期格式java对象转json  
     */  
    public static String objectToJsonDateSerializer(Object obj, String datePattern) {  
        // The hierarchy registration makes Date subclasses such as java.sql.Timestamp use the same
        // datePattern.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Date.class, new DateSerializer(datePattern)).setDateFormat(datePattern).create();  
        String result = null;
        if (gson != null) {  
            result = gson.toJson(obj);  
        }  
        return result;  
    }
}
