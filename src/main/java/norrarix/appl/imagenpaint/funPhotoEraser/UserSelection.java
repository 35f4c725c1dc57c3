package norrarix.appl.imagenpaint.funPhotoEraser;

/**
 * Singleton that holds what the user chose: the picture, the settings, the eraser tool and the
 * save options.
 */
public class UserSelection {

    private static UserSelection _instance = null;
    private boolean usedrawable = true;
    private String imgurl = null;
    private String imagename = null;
    private int imagesizeselection = 0;
    private int imagerotation = 0;
    private int currenterasertoolid = R.id.xmlbtn_sh_circle;
    private int saveflag = CONSTANTS.SHARE_NONE;
    private String outputfilename = null;

    public static UserSelection Instance() {
        if (_instance == null) {
            _instance = new UserSelection();
        }
        return _instance;
    }

    private UserSelection() {
    }

    /**
     * True while no picture of the user's is loaded and the bundled one is shown.
     */
    public void usedrawable(boolean flag) {
        usedrawable = flag;
    }

    public boolean usedrawable() {
        return usedrawable;
    }

    public void ImgUrl(String url) {
        imgurl = url;
    }

    public String ImgUrl() {
        return imgurl;
    }

    public void Imagename(String name) {
        imagename = name;
    }

    public String Imagename() {
        return imagename;
    }

    /**
     * Position in CONSTANTS.IMAGE_MAX_LEN.
     */
    public void imagesizeselection(int position) {
        imagesizeselection = position;
    }

    public int imagesizeselection() {
        return imagesizeselection;
    }

    /**
     * Position in CONSTANTS.IMAGE_ROTATION.
     */
    public void imagerotation(int position) {
        imagerotation = position;
    }

    public int imagerotation() {
        return imagerotation;
    }

    public void currenterasertoolid(int id) {
        currenterasertoolid = id;
    }

    public int currenterasertoolid() {
        return currenterasertoolid;
    }

    public void saveflag(int flag) {
        saveflag = flag;
    }

    public int saveflag() {
        return saveflag;
    }

    public void outputfilename(String name) {
        outputfilename = name;
    }

    public String outputfilename() {
        return outputfilename;
    }

    /**
     * The folder, under the external storage, that saved pictures go to.
     */
    public String Foldername() {
        return CONSTANTS.PHOTO_ALBUM;
    }
}
