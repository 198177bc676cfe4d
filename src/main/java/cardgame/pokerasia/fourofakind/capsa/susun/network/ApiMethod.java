/*
 * Names the two HTTP methods, GET and POST, as constants.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

public enum ApiMethod {
		GET,
		POST,
	}
