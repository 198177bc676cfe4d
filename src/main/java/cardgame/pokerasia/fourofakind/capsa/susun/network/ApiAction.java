/*
 * Selects what LoadData sends; only VALIDATE passes request arguments on.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

public enum ApiAction {
	NONE,
	VALIDATE,
}
