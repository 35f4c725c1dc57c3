package norrarix.appl.imagenpaint.funPhotoEraser;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "norrarix.appl.imagenpaint.funPhotoEraserFree";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "freeFlavor";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "";
}
