/*
 * Holds a status code, body or error text, and the parameters sent; ApiRequest can set codes 0,
 * 405 and 502 itself, without a server reply.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import java.util.Map;

public class ApiResponse {
	
	private int statusCode;
	private String text;
	private Map<String, String> payload;
	
	public ApiResponse(int code, String text, Map<String, String> payload ){
		this.statusCode = code;
		this.text = text;
		this.payload = payload;
	}
	
	public String getText(){
		return this.text;
	}
	public int getStatusCode(){
		return this.statusCode;
	}
	
	public Map<String, String> getPayLoad(){
		return payload;
	}

}
