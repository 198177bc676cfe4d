/*
 * Runs a whole MainActivity start against GameServerStub. Of two stored purchases, only the one
 * the server counts as paid leaves the table. The server is stopped in finally so port 443 is free
 * for the next test.
 */
package cardgame.pokerasia.fourofakind.capsa.susun;

import static org.junit.Assert.assertEquals;

import cardgame.pokerasia.fourofakind.capsa.susun.helper.DatabaseHelper;
import cardgame.pokerasia.fourofakind.capsa.susun.model.PurchaseDTO;

import cardserver.GameServerStub;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static PurchaseDTO purchase(String orderData) {
		PurchaseDTO dto = new PurchaseDTO();
		dto.product_id = "chips_100";
		dto.order_data = orderData;
		dto.signature = "sig-" + orderData;
		dto.uid = 7;
		return dto;
	}

	@Test
	public void startKeepsOnlyUnpaidPurchases() throws Exception {
		GameServerStub server = GameServerStub.start();
		try {
			// order-paid now answers pay 100, while order-unpaid still answers pay 0.
			server.markPaid("order-paid", 100);
			DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
			helper.insertMsgDTO(purchase("order-paid"));
			helper.insertMsgDTO(purchase("order-unpaid"));

			// Returns once MainActivity has logged two answers, one per purchase, or after 30
			// seconds.
			AppLauncher.startApp(2);

			List<PurchaseDTO> left = helper.getAllPurchase();
			assertEquals(1, left.size());
			assertEquals("order-unpaid", left.get(0).order_data);
		} finally {
			server.stop();
		}
	}
}
