package cardgame.pokerasia.fourofakind.capsa.susun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import cardgame.pokerasia.fourofakind.capsa.susun.helper.DatabaseHelper;
import cardgame.pokerasia.fourofakind.capsa.susun.model.PurchaseDTO;

import cardserver.GameServerStub;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start, which mvn test does not run by itself: with the game server's stand-in
 * started, it stores the purchases of the tab-separated file named by -Dpurchases (product_id,
 * order_data, signature, uid a line), as the game's billing flow does, then launches MainActivity
 * under Robolectric and prints what Logger wrote and the table before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		GameServerStub server = GameServerStub.start();
		try {
			DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
			// Needs -Dpurchases, or Paths.get gets null. Every line needs four tab-separated
			// fields and a whole-number uid, so a blank or short line throws.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("purchases")))) {
				String[] fields = line.split("\t");
				PurchaseDTO purchase = new PurchaseDTO();
				purchase.product_id = fields[0];
				purchase.order_data = fields[1];
				purchase.signature = fields[2];
				purchase.uid = Integer.parseInt(fields[3]);
				helper.insertMsgDTO(purchase);
			}
			print("before", helper);
			// The count is taken after the inserts, so the wait ends once every stored row has a
			// logged answer.
			startApp(helper.getAllPurchase().size());
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				// Only INFO and DEBUG are printed, the two levels Logger writes.
				if (item.type == Log.INFO || item.type == Log.DEBUG) {
					System.out.println(item.tag + ": " + item.msg);
				}
			}
			print("after", helper);
		} finally {
			// Stopping in finally frees port 443 for the next test, even after a failure.
			server.stop();
		}
	}

	/** Starts MainActivity and idles the main looper until it has logged an answer for each purchase, 30 s at most. */
	static void startApp(int purchases) throws InterruptedException {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait is 30000 ms. At the deadline it returns quietly with fewer answers, so callers
		// must check the table themselves.
		long end = System.currentTimeMillis() + 30000;
		// onComplete logs one MainActivity line per answer, failed or not, so the count of lines
		// counts the answers.
		while (ShadowLog.getLogsForTag("MainActivity").size() < purchases && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Answers posted to the main thread only run onComplete when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void print(String when, DatabaseHelper helper) {
		System.out.println("Purchases " + when + " the start:");
		for (PurchaseDTO purchase : helper.getAllPurchase()) {
			System.out.println("  " + purchase.id + "\t" + purchase.product_id + "\t" + purchase.order_data
					+ "\t" + purchase.signature + "\t" + purchase.uid + "\tstatus " + purchase.status);
		}
	}
}
