/*
 * Static helpers: getObjectInJSON fills the public fields of a BaseData subclass from a JSONObject
 * by reflection, recursing into nested objects and lists and using getFieldGenericType to learn a
 * list's element class. The other helpers check strings, parse or format dates, and read device
 * details, mostly turning failures into empty, false or null results instead of exceptions.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cardgame.pokerasia.fourofakind.capsa.susun.model.BaseData;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

	public Util() { }

	@SuppressLint("UseValueOf")
	public static Class<?> getFieldGenericType(Field field) {
		if (ParameterizedType.class.isAssignableFrom(field.getGenericType()
				.getClass())) {
			ParameterizedType generictype = (ParameterizedType) field
					.getGenericType();
			return (Class<?>) generictype.getActualTypeArguments()[0];
		}
		return (new Boolean(false)).getClass();
	}

	/**
	 * Needs a public no-argument constructor; only public fields are seen, each matched to the
	 * JSON key of the same name. A field whose key is absent keeps its default, and a field whose
	 * value has the wrong shape is skipped after its exception is printed. If instantiation itself
	 * fails, the result is a plain Object, not an instance of class_.
	 */
	public static Object getObjectInJSON(Class<? extends BaseData> class_, JSONObject jsonObj) {
        Object object = new Object();

		try {
			object = class_.newInstance();
			Field[] fields = class_.getFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					try {
						if (jsonObj.has(field.getName().trim())) {
							JSONArray jsonArray = null;
							JSONObject jsonObject = null;
							Class type = field.getType();
							if (type == String.class) {
								field.set(object,
										jsonObj.getString(field.getName().trim()));
							} else if (type == int.class) {
								field.set(object, jsonObj.getInt(field.getName().trim()));
							} else if (Collection.class.isAssignableFrom(type)) {
								Class fieldType = getFieldGenericType(field);
								// The element class qualifies when its superclass is a supertype
								// of class_: a List<PurchaseDTO> inside ValidateDTO passes because
								// BaseData is assignable from ValidateDTO.
								if (fieldType.getSuperclass().isAssignableFrom(class_)
										&& jsonObj.has(field.getName())) {
									try {
										jsonArray = jsonObj.getJSONArray(field.getName());
										ArrayList<BaseData> objects = new ArrayList<BaseData>();
										for (int i = 0; i < jsonArray.length(); i++) {
											objects.add((BaseData) getObjectInJSON(fieldType,
															jsonArray.getJSONObject(i)));
										}
										field.set(object, objects);
									} catch (Exception da) {
										writeLog(da);
										// Not an array: fall back to a single object wrapped in a list
										jsonObject = jsonObj.getJSONObject(field.getName());
										ArrayList<BaseData> objects = new ArrayList<BaseData>();
										if (jsonObject != null) {
											objects.add((BaseData) getObjectInJSON(fieldType,
													jsonObject));
											field.set(object, objects);
										}
									}

								}
							}else {
								// A value that is not a JSON object makes getJSONObject throw, so
								// the catch below leaves the field unset.
								jsonObject = jsonObj.getJSONObject(field.getName());
								if (jsonObject != null) {
									field.set(object, getObjectInJSON(type, jsonObject));
								}
							}
						}
					} catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		} catch (Exception ex) {
            ex.printStackTrace();
        }
		return object;
	}

	public static boolean isEmpty(String data) {
		try {
			// The literal text "null" also counts as empty, while whitespace such as " " does not.
			if (data == null || "".equals(data) || "null".equals(data)) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}



	/**
	 * Returns "" if the settings lookup throws.
	 */
	public static String getAndroidId(Context context) {
		String providerName = "";
		try {
			providerName = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception er) {
            er.printStackTrace();
		}
		return providerName;
	}

	/**
	 * Writes the exception message to the log.
	 *
	 * @param ex  Exception.
	 */
	public static void writeLog(Exception ex) {
		String tag = "devLog";
		// With a message, the tag gets a trailing space; otherwise the exception's toString, which
		// includes its class name, is logged under the bare tag.
		if (ex.getLocalizedMessage() != null) {
			Logger.i(tag + " ", ex.getLocalizedMessage());
		} else {
			Logger.i(tag, ex.toString());
		}
	}

	public static boolean isEmail(String string) {
		Pattern pattern = null;
		Matcher matcher = null;
		try {
			String regex = "[a-zA-Z][\\w.]+(@)[\\w]+((.)[\\w]+)+";
			pattern = Pattern.compile(regex);
			matcher = pattern.matcher(string);
		} catch (final RuntimeException e) {
			return false;
		}
		return matcher.matches();
	}

	@SuppressLint("SimpleDateFormat")
	public static Date StringToDate(String str_Date) {
		Date date = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		try {
			date = formatter.parse(str_Date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	
	
	public static String getModel() {
		String data = "";
		 try {
			 data = Build.MODEL;
		} catch (Exception e) {
		}
		return data;
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeStamp() {
		String timeStamp = "";
		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			timeStamp = dateFormat.format(new Date());

		} catch (Exception e) {
		}
        return timeStamp;
	}
}
