/*
 * Checks ApiRequest against GameServerStub. A GET sends its URL's query, receives the JSON answer,
 * and returns the query fields as its payload. Failures report different codes by method: a wrong
 * path gives the server's 404, while an unknown host or a silent server gives 502 for GET and 0
 * for POST.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import static org.junit.Assert.assertEquals;

import cardserver.GameServerStub;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	private GameServerStub server;

	@Before
	public void startServer() throws Exception {
		server = GameServerStub.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void getSendsTheQueryOfItsUrl() throws Exception {
		server.markPaid("get-order", 30);
		ApiResponse response = new ApiRequest(
				"https://api.cardserver.example/user/googleplay?order_data=get-order&signature=s&uid=9").get();
		assertEquals(200, response.getStatusCode());
		JSONObject answer = new JSONObject(response.getText());
		assertEquals(30, answer.getInt("pay"));
		// The payload holds the query's values as strings, here uid "9".
		assertEquals("9", response.getPayLoad().get("uid"));
	}

	@Test
	public void failuresGiveTheirStatus() {
		assertEquals(404, new ApiRequest("https://api.cardserver.example/user/other").get().getStatusCode());
		String unknownHost = "https://unknown.cardserver.example/user/googleplay";
		assertEquals(502, new ApiRequest(unknownHost).get().getStatusCode());
		assertEquals(0, new ApiRequest(unknownHost).post().getStatusCode());
	}

	@Test
	public void aServerThatNeverAnswersTimesOut() throws Exception {
		try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.2"))) {
			ApiRequest post = new ApiRequest("https://127.0.0.2/user/googleplay");
			post.setReadTimeout(500);
			// Running on another thread with a 20-second cap stops the test hanging if the 500 ms
			// read timeout never fires.
			assertEquals(0, CompletableFuture.supplyAsync(post::post).get(20, TimeUnit.SECONDS).getStatusCode());
			ApiRequest get = new ApiRequest("https://127.0.0.2/user/googleplay");
			get.setReadTimeout(500);
			assertEquals(502, CompletableFuture.supplyAsync(get::get).get(20, TimeUnit.SECONDS).getStatusCode());
		}
	}
}
