/*
 * Starts one background request per requestData call on a new single-thread executor, handing a
 * ServerRunable the context and the listener. The listener is the context when it implements
 * ServerRunable.CompleteListener, unless setListener replaces it before requestData. VALIDATE
 * needs at least three data strings, passed to getRequet; other actions pass none.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadData {
	private Context context;
	private ApiAction apiAction;
	private ServerRunable.CompleteListener listener;
	
	public void setListener(ServerRunable.CompleteListener  listener){
		this.listener = listener;
	}
	
	
	
	public LoadData(Context context, ApiAction apiAction){
		this.context = context;
		this.apiAction = apiAction;
		System.out.println("Context " + context);
		System.out.println("apiAction " + apiAction);
		if(context instanceof ServerRunable.CompleteListener){
			this.listener = (ServerRunable.CompleteListener ) context;
			System.out.println("listener " + listener);
		}

		
	}
	public void requestData(String...data){
		ExecutorService execServer = Executors.newSingleThreadExecutor();
		ServerRunable serverRunable  = new ServerRunable(context, execServer);
		switch (apiAction) {
		case VALIDATE:
			serverRunable.getRequet(apiAction, data[0], data[1], data[2]);
			break;
		default:
			break;
		}
		serverRunable.setListener(listener);
		execServer.execute(serverRunable);
	}
}
