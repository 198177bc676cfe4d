/*
 * Pins Util's helpers under Robolectric: filling a model from JSON, the text checks, parsing and
 * formatting dates, reading the Android id, and logging an exception.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import cardgame.pokerasia.fourofakind.capsa.susun.model.ValidateDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void getObjectInJSONFillsTheModel() throws Exception {
		ValidateDTO full = (ValidateDTO) Util.getObjectInJSON(ValidateDTO.class,
				new JSONObject("{\"code\":1,\"pay\":50,\"money\":150,\"message\":\"paid\"}"));
		assertEquals(1, full.code);
		assertEquals(50, full.pay);
		assertEquals(150, full.money);
		assertEquals("paid", full.message);

		// Keys absent from the JSON leave fields at their Java defaults, 0 for numbers and null
		// for text.
		ValidateDTO absent = (ValidateDTO) Util.getObjectInJSON(ValidateDTO.class,
				new JSONObject("{\"code\":1}"));
		assertEquals(1, absent.code);
		assertEquals(0, absent.pay);
		assertNull(absent.message);

		// A value of the wrong type leaves only that field at 0; code, money and message still
		// fill.
		ValidateDTO wrongType = (ValidateDTO) Util.getObjectInJSON(ValidateDTO.class,
				new JSONObject("{\"code\":1,\"pay\":\"much\",\"money\":7,\"message\":\"x\"}"));
		assertEquals(0, wrongType.pay);
		assertEquals(1, wrongType.code);
		assertEquals(7, wrongType.money);
		assertEquals("x", wrongType.message);
	}

	@Test
	public void textAndDateHelpers() {
		assertTrue(Util.isEmpty(null));
		assertTrue(Util.isEmpty(""));
		// The literal text "null" counts as empty, just like null and "".
		assertTrue(Util.isEmpty("null"));
		assertFalse(Util.isEmpty("x"));

		assertTrue(Util.isEmail("player.one@cards.example"));
		assertFalse(Util.isEmail("player.one.cards.example"));

		Calendar day = Calendar.getInstance();
		// Dates are read as day/month/year with slashes, so "25/12/2026" gives 25 December 2026.
		day.setTime(Util.StringToDate("25/12/2026"));
		assertEquals(2026, day.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, day.get(Calendar.MONTH));
		assertEquals(25, day.get(Calendar.DAY_OF_MONTH));
		// Any other layout gives null instead of throwing.
		assertNull(Util.StringToDate("2026-12-25"));

		// The timestamp is today's date alone, as yyyy-MM-dd, with no time part.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Util.getCurrentTimeStamp());
	}

	@Test
	public void getAndroidIdReadsSettingsSecure() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric lets the test set ANDROID_ID, so the expected value is known.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", Util.getAndroidId(context));
	}

	@Test
	public void writeLogWritesTheMessageAtInfo() {
		Util.writeLog(new Exception("boom"));
		// The tag has a trailing space, and the message is the exception's own text, logged at
		// INFO.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("devLog ");
		assertEquals(1, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("boom", logs.get(0).msg);
	}
}
