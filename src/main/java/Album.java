/*
 * Plain data holder pairing a name and three key strings with a list of page strings.
 */
import java.util.ArrayList;
import java.util.List;

class Album {
    String name;
    String keyval1;
    String keyval2;
    String keyval3;
    /**
     * Starts empty for each album, since the constructor never fills it.
     */
    List<String> pages = new ArrayList<String>();

    public Album(String nm, String k1, String k2, String k3) {
        name = nm;
        keyval1 = k1;
        keyval2 = k2;
        keyval3 = k3;
    }
}
