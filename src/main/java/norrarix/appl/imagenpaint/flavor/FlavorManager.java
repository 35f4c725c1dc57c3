package norrarix.appl.imagenpaint.flavor;

/**
 * Selects the flavour of this app.
 */
public class FlavorManager {
    /**
     * A compile-time constant, so javac copies its value into every class that reads it; change it
     * only with a full rebuild.
     */
    public static final int flavour = 0;

}
