/*
 * When the activity starts, it opens the purchase database and sends every stored row to LoadData
 * as one VALIDATE request, passing order_data, signature and uid. The requests go out without
 * waiting for each other. Each answer arrives in onComplete, which finds its row through the
 * payload's order_data. onComplete relies on databaseHelper, which onCreate sets before sending
 * anything.
 */
package cardgame.pokerasia.fourofakind.capsa.susun;

import android.app.Activity;
import android.os.Bundle;

import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Logger;
import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Util;
import cardgame.pokerasia.fourofakind.capsa.susun.helper.DatabaseHelper;
import cardgame.pokerasia.fourofakind.capsa.susun.model.PurchaseDTO;
import cardgame.pokerasia.fourofakind.capsa.susun.model.ValidateDTO;
import cardgame.pokerasia.fourofakind.capsa.susun.network.ApiAction;
import cardgame.pokerasia.fourofakind.capsa.susun.network.LoadData;
import cardgame.pokerasia.fourofakind.capsa.susun.network.ServerRunable;

import java.io.IOException;
import java.util.Map;

/**
 * The app's start: sends each stored purchase for validation with the game's server; a purchase
 * answered with pay above 0 has been credited and leaves the table, any other stays for the next start.
 */
public class MainActivity extends Activity implements ServerRunable.CompleteListener {

	/**
	 * Null if opening failed, but then no request is sent, so onComplete never reads it null.
	 */
	private DatabaseHelper databaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On failure the error is logged and the start stops, so every purchase stays stored.
		try {
			databaseHelper = new DatabaseHelper(this);
		} catch (IOException e) {
			Util.writeLog(e);
			return;
		}
		for (PurchaseDTO purchase : databaseHelper.getAllPurchase()) {
			new LoadData(this, ApiAction.VALIDATE).requestData(purchase.order_data, purchase.signature,
					String.valueOf(purchase.uid));
		}
	}

	@Override
	public void onComplete(Object obj, Map<String, String> payload) {
		// A failed request gives a null result and a null payload, so the row stays stored and the
		// payload is never read.
		if (obj == null) {
			Logger.i("MainActivity", "validation failed");
			return;
		}
		ValidateDTO result = (ValidateDTO) obj;
		Logger.i("MainActivity", payload.get("order_data") + ": " + result.message);
		// An unpaid order answers pay 0 and keeps its row; one marked paid 100 answers pay 100 and
		// is deleted.
		if (result.pay > 0) {
			databaseHelper.deleteData(payload.get("order_data"));
		}
	}
}
