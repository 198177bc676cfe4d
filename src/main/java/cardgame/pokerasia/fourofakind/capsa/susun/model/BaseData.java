/*
 * Common base for models that Util.getObjectInJSON fills by reflection.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.model;

public class BaseData {
	public BaseData(){
		super();
	}
}
