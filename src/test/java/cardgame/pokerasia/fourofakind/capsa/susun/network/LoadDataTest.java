/*
 * Drives LoadData's VALIDATE request against GameServerStub. validate sends one request, then
 * idles Robolectric's main looper so queued work, including the listener call, can run. It stops
 * once the listener has recorded the result and the payload. The tests cover a paid order, an
 * unpaid order, a request missing a field, and no server at all.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cardgame.pokerasia.fourofakind.capsa.susun.model.ValidateDTO;

import cardserver.GameServerStub;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadDataTest {

	private GameServerStub server;
	/**
	 * Reset on each call so an earlier answer can't satisfy the wait.
	 */
	private boolean answered;
	private ValidateDTO result;
	private Map<String, String> payload;

	@Before
	public void startServer() throws Exception {
		server = GameServerStub.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void validate(String orderData, String signature, String uid) throws InterruptedException {
		answered = false;
		LoadData loadData = new LoadData(RuntimeEnvironment.getApplication(), ApiAction.VALIDATE);
		loadData.setListener((obj, map) -> {
			answered = true;
			result = (ValidateDTO) obj;
			payload = map;
		});
		loadData.requestData(orderData, signature, uid);
		// After 20 seconds without an answer the loop ends and assertTrue fails instead of
		// hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!answered && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(answered);
	}

	@Test
	public void validationAnswersPaidUnpaidAndMissingFields() throws Exception {
		server.markPaid("order-paid", 50);
		validate("order-paid", "sig-1", "42");
		assertEquals(1, result.code);
		assertEquals(50, result.pay);
		// Paying 50 credits uid 42's balance, so the later unpaid answer for that uid still
		// reports money 50.
		assertEquals(50, result.money);
		assertEquals("paid", result.message);
		assertEquals("order-paid", payload.get("order_data"));
		assertEquals("sig-1", payload.get("signature"));
		assertEquals("42", payload.get("uid"));

		validate("order-unpaid", "sig-2", "42");
		assertEquals(1, result.code);
		assertEquals(0, result.pay);
		assertEquals(50, result.money);
		assertEquals("unpaid", result.message);

		// An empty signature counts as missing, so the server answers code 0.
		validate("order-3", "", "42");
		assertEquals(0, result.code);
	}

	@Test
	public void noServerGivesNulls() throws Exception {
		// With no server the listener is still called, with null for both result and payload.
		server.stop();
		validate("order-paid", "sig-1", "42");
		assertNull(result);
		assertNull(payload);
	}
}
