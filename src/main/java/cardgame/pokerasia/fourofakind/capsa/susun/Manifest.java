/*
 * Exposes the package's custom permission name as a compile-time string constant.
 */
package cardgame.pokerasia.fourofakind.capsa.susun;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "cardgame.pokerasia.fourofakind.capsa.susun.permission.C2D_MESSAGE";
    }
}
