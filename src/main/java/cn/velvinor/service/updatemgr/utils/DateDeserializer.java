/*
 * Gson deserializer that turns a JSON string value into a Date using the pattern fixed at
 * construction. Text that the pattern cannot parse is printed and rethrown as JsonParseException,
 * which ends the whole fromJson call.
 */
package cn.velvinor.service.updatemgr.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Date> {
    private final String pattern;   

    DateDeserializer (String pattern) {   
        this.pattern = pattern;   
    }   

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		// A new formatter is made per call because SimpleDateFormat holds mutable parse state that
		// must not be shared across threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String dateStr = json.getAsString();
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new JsonParseException(e);
		}
		return date;
	}   
    
}
