/*
 * Sends a purchase-validation request to a remote API on a worker thread and hands the parsed
 * result back through a Handler. Callers set a listener, call getRequet to fill in the request,
 * then submit the object to its executor. run performs the request for the chosen action, turns a
 * 200 JSON reply into a ValidateDTO, and reports null on any other outcome.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import android.content.Context;
import android.os.Handler;

import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Logger;
import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Preferences;
import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Util;
import cardgame.pokerasia.fourofakind.capsa.susun.model.BaseData;
import cardgame.pokerasia.fourofakind.capsa.susun.model.ValidateDTO;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRunable implements Runnable {
	private final String API= "https://api.cardserver.example/user/googleplay";
	private ExecutorService executor;
	private ApiRequest apiRequest;
	private ApiAction action = ApiAction.NONE;
	private CompleteListener listener;
	private Preferences preferences;
	private String date;
	private Context context;
	private Handler handler;
	public ServerRunable(Context context, ExecutorService executor) {
		this.context = context;
		this.executor = executor;
		preferences = new Preferences(context);
		// The no-argument Handler binds to the Looper of the constructing thread, so build this
		// object on the thread that should receive onComplete.
		this.handler = new Handler();
	}
	
	public void setListener(CompleteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * For VALIDATE, values must hold at least three entries, in the order order data, signature,
	 * uid; any other action leaves apiRequest unset.
	 */
	public void getRequet(ApiAction action, String...values) {
		this.action = action;
		switch (action) {
		case VALIDATE:
			apiRequest = new ApiRequest(API);
			apiRequest.add("order_data", values[0]);
			apiRequest.add("signature", values[1]);
			apiRequest.add("uid", values[2]);
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		switch (action) {
		case VALIDATE:
			resultHandle(ValidateDTO.class, ApiMethod.POST);
			break;
		default:
			break;
		}
		// The executor is shut down after this single request, so it cannot run further tasks.
		if (executor != null) executor.shutdown();
	}
	
	
	private void resultHandle(Class<? extends BaseData> c, ApiMethod method) {
		ApiResponse respone = null;
		if (method == ApiMethod.POST) {
			respone = apiRequest.post();
		} else {
			respone = apiRequest.get();
		}
		
		String jsonString =  respone.getText();
		int status =  respone.getStatusCode();
		Map<String, String> payload =  respone.getPayLoad();
		Object obj = new Object();
		try {
			Logger.d("statusCode", status+"");
			Logger.d("init", jsonString);
		} catch (Exception e) {

		}
		// Any failure is reported to the listener as a null result
		if (status == 200) {
			try {
				obj =	Util.getObjectInJSON(c, new JSONObject(jsonString));
				handlerPost(obj, payload);
			} catch (JSONException e) {
				handlerPost(null, null);
			} 
		} else {
			handlerPost(null, null);
		}
	}
	
	public void handlerPost(final Object obj, final Map<String, String> payload) {
		// Posting moves the listener call off the executor thread onto the Handler's thread.
		handler.post(new Runnable() {
            public void run() {
            	listener.onComplete(obj, payload);
            }
    	});
	}
	
	public interface CompleteListener {
        public void onComplete(Object obj,  Map<String, String> payload) ;
	}
}
