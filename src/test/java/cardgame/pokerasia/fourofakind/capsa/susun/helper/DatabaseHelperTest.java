/*
 * Exercises DatabaseHelper on Robolectric's application. Rows come back in insertion order, status
 * changes by row id, and deletion goes by order_data. upgradedatabase empties the table but leaves
 * it usable.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cardgame.pokerasia.fourofakind.capsa.susun.model.PurchaseDTO;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private DatabaseHelper helper;

	@Before
	public void open() throws Exception {
		// A fresh helper before each test, so no test depends on another's rows.
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	private static PurchaseDTO purchase(String productId, String orderData, int uid) {
		PurchaseDTO dto = new PurchaseDTO();
		dto.product_id = productId;
		dto.order_data = orderData;
		dto.signature = "sig-" + orderData;
		dto.uid = uid;
		return dto;
	}

	@Test
	public void insertListUpdateAndDelete() {
		helper.insertMsgDTO(purchase("chips_100", "order-1", 7));
		helper.insertMsgDTO(purchase("chips_500", "order-2", 8));

		List<PurchaseDTO> all = helper.getAllPurchase();
		assertEquals(2, all.size());
		PurchaseDTO first = all.get(0);
		assertEquals("chips_100", first.product_id);
		assertEquals("order-1", first.order_data);
		assertEquals("sig-order-1", first.signature);
		assertEquals(7, first.uid);
		// Newly inserted rows start with status 0.
		assertEquals(0, first.status);
		assertEquals(0, all.get(1).status);

		// The new status comes first and the row id second; only that row changes.
		helper.updateStatus(2, first.id);
		all = helper.getAllPurchase();
		assertEquals(2, all.get(0).status);
		assertEquals(0, all.get(1).status);

		// Deletion matches order_data rather than the row id.
		helper.deleteData("order-1");
		all = helper.getAllPurchase();
		assertEquals(1, all.size());
		assertEquals("order-2", all.get(0).order_data);
	}

	@Test
	public void upgradeReplacesTheTableWithTheAssetCopy() {
		helper.insertMsgDTO(purchase("chips_100", "order-1", 7));

		// After the upgrade the database is still open at newVersion, earlier rows are gone, and
		// inserts work again.
		helper.upgradedatabase();

		assertTrue(helper.myDataBase.isOpen());
		assertEquals(DatabaseHelper.newVersion, helper.myDataBase.getVersion());
		assertTrue(helper.getAllPurchase().isEmpty());
		helper.insertMsgDTO(purchase("chips_500", "order-2", 8));
		assertEquals("order-2", helper.getAllPurchase().get(0).order_data);
	}
}
