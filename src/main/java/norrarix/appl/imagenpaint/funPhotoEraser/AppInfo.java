package norrarix.appl.imagenpaint.funPhotoEraser;

/**
 * This class stores all the information that are in use by different classes in the program.
 * In short, This is a singleton class, that holds all appInfo.
 * <p/>
 */
public class AppInfo {
    /**
     * Created on first getInstance and kept for the life of the process, so all screens share one
     * copy of these settings.
     */
    private static AppInfo _instance = null;
    private int erasershape=CONSTANTS.SHAPE_CIRCLE;
    private int strokesize=10;
    private int shapelen=165;
    private int maxshapelength=200;
    private int maxstrokesize=300;
    private int erasestroketype=CONSTANTS.ERASE_TYPE_FILL;
    private int imgwidth;
    private int imgheight;
    private int xaxissize=100;
    private int yaxissize=100;
    private int maxyaxissize=300;
    private int maxxaxissize=300;
    private int noofsides=6;
    private boolean zoomenabled=false;
    private boolean editmode=true;//default in edit mode
    private int viewwidth;
    private int viewheight;
    private ShapeManager shapemanager=null;
    private int angle=0;
    private int tmplatebtnid=R.id.t_blur_up;
    private CONSTANTS.APP_TEMPLATE tmplatechoosen=CONSTANTS.APP_TEMPLATE.blur_up;
    private int templateintensity=10;
    private int effectchosen= R.id.r_eff_none;
    private int insamplesize=1;
    private boolean experimentalmode=false;
    /**
     * Goes up by one per drawn stroke and down by one per undo, never below zero.
     */
    private int experimentalcount=0;//counts no of strokes paint, to be able to undo
    private boolean eraseingpossible=false;

    public static AppInfo getInstance() {
        if (_instance == null) {
            _instance = new AppInfo();
        }
        return _instance;
    }
    private AppInfo(){
        Utils.ePrint("Init called");

    }
    /**
     * Resets all the save able setting that can be reused by default and options set by user.
     */
    public void reseteverything(){
        // Only the fields below go back to their defaults. shapelen, noofsides, the image and view
        // sizes, template button id, intensity, effect and experimental state keep their values.
        // maxstrokesize returns to a flat 300 until initallsizes or maxstrokesize(h,w) runs again.
        insamplesize=1;
        xaxissize=100;
        yaxissize=100;
        erasershape=CONSTANTS.SHAPE_CIRCLE;
        strokesize=10;
        erasestroketype=CONSTANTS.ERASE_TYPE_FILL;
        maxstrokesize=300;
        angle=0;
        tmplatechoosen= CONSTANTS.APP_TEMPLATE.blur_up;
        eraseingpossible=false;
    }
    /**
     * Different shaped images that in use and needs to set up seek bar range, gets set first and then used by editable
     * view.Which in turn use this info for display.
     */
    public void initallsizes(){
        // imgheightwidth must be called first; otherwise both sizes are 0 and every maximum here
        // becomes 0. For an 800x600 image: maxshapelength 600, maxstrokesize 200, maxxaxissize
        // 800, maxyaxissize 600.
        maxshapelength=imgheight()>imgwidth()?imgwidth():imgheight();
        maxstrokesize=maxshapelength/3;
        maxxaxissize=imgwidth();
        maxyaxissize=imgheight();
    }
    public void erasershape(int shape){
        erasershape=shape;
    }
    public int erasershape(){
        return erasershape;
    }
    /**
     * Stored as given. Nothing here keeps it within maxstrokesize, and the other size setters do
     * not check their maxima either.
     */
    public void strokesize(int size){
        strokesize=size;
    }
    public int strokesize(){
        return strokesize;
    }
    public void shapelen(int len){
        shapelen=len;
    }
    public int shapelen(){
        return shapelen;
    }
    public int maxshapelength(){
        return maxshapelength;
    }
    public void maxshapelength(int len){
        maxshapelength=len;
    }
    /**
     * Calculate the max possible stroke size, if the stroke size of the brush is
     * greater than the impacted dimension ouf of height or width, then the other part does not get erased.
     * Also the view that displays the seek bar, would be to less, so that any seek value progress won't appear
     * @param h
     * @param w
     */
    public void maxstrokesize(int h,int w){
        // Takes the smaller side, so h=480, w=640 gives 480. This replaces the maxshapelength/3
        // value set by initallsizes; whichever runs last wins.
        maxstrokesize=h<=w?h:w;
    }

    public int maxstrokesize(){
        return maxstrokesize;
    }
    public void erasestroketype(int type){
        erasestroketype=type;
    }
    public int erasestroketype(){
        return erasestroketype;
    }
    public int xaxissize(){
        return xaxissize;
    }
    public void xaxissize(int s){
        xaxissize=s;
    }
    public int yaxissize(){
        return yaxissize;
    }
    public void yaxissize(int s){
        yaxissize=s;
    }
    public int maxyaxissize(){
        return maxyaxissize;
    }
    public void maxyaxissize(int s){
        maxyaxissize=s;
    }
    public int maxxaxissize(){
        return maxxaxissize;
    }
    public void maxxaxissize(int s){
        maxxaxissize=s;
    }
    public void noofsides(int s){
        noofsides=s;
    }
    public int noofsides(){
        return noofsides;
    }
    public boolean zoomenabled(){
        return zoomenabled;
    }
    public void zoomenabled(boolean flag){
        zoomenabled=flag;
    }
    public boolean editmode(){
        return this.editmode;
    }
    /**
     * Helps to understand whether the view is in edit mode or just static display.
     * In edit mode, the view sits on the screen at the user selected location.
     * @param flag
     */
    public void editmode(boolean flag){
        this.editmode=flag;
    }
    public void imgheightwidth(int w,int h){
        imgwidth=w;
        imgheight=h;
    }
    public int imgwidth(){
        return imgwidth;
    }
    public int imgheight(){
        return imgheight;
    }

    /**
     * Both eraser view and display view width and height is same. So we get
     * view dimension from any of the class i.e editablemage from this either fixzoomview or display view,
     * whichever is visible at that time.
     * @param w
     * @param h
     */
    public void viewwidthheight(int w,int h){
    // Stored without checks; callers pass the size of whichever view is currently showing.
    viewwidth=w;
        viewheight=h;

    }
    public int viewwidth(){
        return viewwidth;
    }
    public int viewheight(){
        return viewheight;
    }
    public void shapemanager(ShapeManager manager){
        shapemanager=manager;
    }

    /**
     * Shape manger class takes all the drawitems and draw them in a canvas.
     * Fix and zoom view can use this instance, so that it has all the information about
     * the eqraser shape and other view attributes.
     * @return
     */
    public ShapeManager shapemanager(){
        return shapemanager;
    }
    /**
     * A values that we rotate the shape by, so that different angle shapes
     * can be used to erase.
     * @return
     */
    public int angle(){
        return angle;
    }
    public void angle(int degree){
        this.angle=degree;
    }
    /**
     * In templates, when the button is clicked, we reset all the button to normal state and then make the selected button in clicked state.
     * command assist in storing the previous clicked button.
     */
    public void tmplatebtnid(int id){
        this.tmplatebtnid=id;
    }
    public int tmplatebtnid(){
        return tmplatebtnid;
    }
    public void tmplatechoosen(CONSTANTS.APP_TEMPLATE t){
        // A null template throws a NullPointerException here, before the field is changed.
        Utils.iPrint("chosen>>>>"+t.toString());
        tmplatechoosen=t;
    }
    public CONSTANTS.APP_TEMPLATE tmplatechoosen(){
        return tmplatechoosen;
    }
    public void templateintensity(int in){
        this.templateintensity=in;
    }
    public int templateintensity(){
        return templateintensity;
    }
    public void effectchosen(int id){
        effectchosen=id;
    }
    public int effectchosen(){
        return effectchosen;
    }
    public int insamplesize(){
        return insamplesize;
    }
    public void insamplesize(int insize){
        this.insamplesize=insize;
    }

    /**
     * Experimental mode helps in enabling the undo, it displays the undo button.
     * Rest everything works as the default edit mode.
     * @param flag
     */
    public void experimentalmode(boolean flag){
        this.experimentalmode=flag;
    }

    /**
     * Checks whether undo is possible or not, depending upon the setting clicked by user.
     * @return
     */
    public boolean experimentalmode(){
        return this.experimentalmode;
    }
    public void experimentalcountup(){
        // Has no upper bound.
        experimentalcount=experimentalcount+1;
    }
    public void experimentalcountdown(){
        // The guard keeps the count at 0 when more undos are requested than strokes were counted.
        if(experimentalcount!=0){
            experimentalcount=experimentalcount-1;
        }
    }

    /**
     * On each user clicked on view and start dragging, it marks as a new stroke or shape, that needs to be undone independently
     * and potentially do not impact other shapes, drawn by the user.
     * @return
     */
    public int totalexperimentalcount(){
        return experimentalcount;
    }

    /**
     * Eraseing is possible or not. So if the user dragged view, then we can do lots of work, lots of check, in thread.
     * @return
     */
    public boolean eraseingpossible(){
        return eraseingpossible;
    }

    /**
     * In view we can get events like multi touch etc, which are un intended so we need to handle them.
     * If user drags the view we can do lots of operation. So we now have a varible that tells whether dragging occurred or not.
     * Accordingly we can do eraseing and other effects, like shape drawing and lotsss of stuff.
     * @param flag
     */
    public void eraseingpossible(boolean flag){
        this.eraseingpossible=flag;
    }
}
