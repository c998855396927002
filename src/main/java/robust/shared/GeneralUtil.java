package robust.shared;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

/**
 * Genel kullanilan static methodlari store etmek icin
 * kullanilacak.
 */
public class GeneralUtil {

	public static final String URL_APP = "https://play.google.com/store/apps/details?id=";
	public static final String UA_ANDROID_LG = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	public static final String UA_DESKTOP_MOZILLA = "Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.";

	public static final SimpleDateFormat UNIVERSAL_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	public static final SimpleDateFormat UNIVERSAL_DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat UNIVERSAL_DATE_FORMAT3 = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Locale.US keeps English day and month names parseable whatever the device locale.
	 */
	public static final SimpleDateFormat RSS_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
			Locale.US);
	public static final Locale TR_LOCALE = new Locale("tr", "TR");

	/**
	 * Null and empty are treated alike.
	 */
	public static boolean isNullOrEmpty(List list) {
		return (list == null || list.size() == 0);
	}

	public static boolean isNullOrEmpty(Object[] list) {
		return (list == null || list.length == 0);
	}

	/**
	 * Listenin ilk n elemanini ters cevirip yeni bir listeye koyar,
	 * sonraki elemanlari (son eleman haric) ayni sirada ekler.
	 * Verilen listenin ilk n elemani da yerinde ters cevrilir.
	 * 
	 * @param list
	 *            Reverse edilcek liste
	 * @param n
	 *            ilk n eleman
	 * @return ilk n elemani ters cevrilmis yeni liste
	 */
	public static <T> List<T> reverseFirstN(List<T> list, int n) {

		// 1,2 size lisetelerde direk return
		if (list.size() < 3)
			return list;

		// An n at or past the end is clamped to size-1; e.g. size 5, n 9 gives n 4. A negative n
		// makes subList throw.
		if (n >= list.size())
			n = list.size() - 1;

		List<T> result = new ArrayList<>(list.size());
		// subList is a view, so reversing it reorders the caller's list too. Example: [1,2,3,4,5]
		// with n 2 returns [2,1,3,4].
		List<T> firstEls = list.subList(0, n);
		Collections.reverse(firstEls);

		result.addAll(firstEls);
		result.addAll(list.subList(n, list.size() - 1));
		return result;
	}

	/**
	 * Verilen listedeki elemanlarin verdigimiz generic field'in degerin al
	 */
	public static List<String> selectField(List list, String field) {
		// getField sees only public fields, including inherited ones. Elements lacking the field
		// are skipped, so the result can be shorter than the input. A null element or null field
		// value throws NullPointerException.
		List<String> result = new ArrayList<String>(list.size());
		for (Object obj : list) {
			try {
				String val = obj.getClass().getField(field).get(obj).toString();
				result.add(val);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Starts a new, unpooled thread on every call.
	 */
	public static void runAsync(Runnable runnable) {
		new Thread(runnable).start();
	}

	/**
	 * An interrupt ends the sleep early; the exception is printed, not rethrown.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    public static String toJson(Object object) {
        // A new converter is built on every call.
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz){
        return new Gson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        return new Gson().fromJson(json, typeOfT);
    }
}
