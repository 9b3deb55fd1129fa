/*
 * Gson serializer that writes each Date as a JSON string in the pattern given at construction;
 * JsonUtil.objectToJsonDateSerializer registers it for Date and its subclasses.
 */
package cn.velvinor.service.updatemgr.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateSerializer implements JsonSerializer<Date> {   
	
    private final String dateFormat;   
  
    DateSerializer(String dateFormat) {   
        this.dateFormat = dateFormat;   
    }   
  
    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {   
        // Built per call rather than kept in a field, because SimpleDateFormat holds mutable
        // formatting state.
        SimpleDateFormat dateFormatAsString = new SimpleDateFormat(dateFormat);   
        return new JsonPrimitive(dateFormatAsString.format(date));   
    }   
  
}
