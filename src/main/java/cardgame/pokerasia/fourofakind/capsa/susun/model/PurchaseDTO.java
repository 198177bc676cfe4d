/*
 * One purchase-table row as read and written by DatabaseHelper; status is 0 when inserted.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.model;

public class PurchaseDTO extends BaseData {
    public int id;
    public String product_id;
    public String order_data;
    public String signature;
    public int uid;
    public int status;
}
