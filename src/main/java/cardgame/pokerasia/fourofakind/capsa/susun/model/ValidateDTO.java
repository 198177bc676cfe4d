/*
 * Fields Util.getObjectInJSON can fill from JSON keys code, pay, money and message.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.model;

public class ValidateDTO extends BaseData {

    public int code;
    public int pay;
    public int money;
    public String message;
}
