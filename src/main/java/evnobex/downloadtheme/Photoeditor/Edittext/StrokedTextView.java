package evnobex.downloadtheme.Photoeditor.Edittext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class StrokedTextView extends TextView {
  /**
   * Fill color applied with setTextColor during the passes; it stays 0 until setTextcolor is
   * called.
   */
  private int _TextColor;
    /**
     * True only for the span of onDraw; invalidate checks it to swallow calls made while drawing.
     */
    private boolean isDrawing;
    private int _strokeColor;
    private float _strokeWidth;
    /**
     * Passed through spToPx in init, so the outline starts at zero width.
     */
    private static final int DEFAULT_STROKE_WIDTH = 0;
    BitmapShader bitmapShader;
    EmbossMaskFilter emboss;
    Shader shaderrGradient;
    Shader StrokeGradient;
    Typeface typeface;
    Matrix matrix;
    int Shaderwidth =100;
    /**
     * Length of the fill gradient along its axis before rotation; MIRROR tiling reflects the
     * colors beyond it.
     */
    int Textwidth =1000;
    /**
     * Degrees of rotation applied to the fill gradient through its local matrix.
     */
    int rotate =90;
    int rotatestrokegra =90;
    int Strokegrawidth =1000;
    int tranX = 0;
    int tranY = 0;
    /**
     * Seven colors of the fill gradient, spaced evenly because no positions are given.
     */
    private int Gra1;
    private int Gra2;
    private int Gra3;
    private int Gra4;
    private int Gra5;
    private int Gra6;
    private int Gra7;
    /**
     * Seven colors of the outline gradient, used like Gra1 to Gra7 but over Strokegrawidth.
     */
    private int strokeGra1;
    private int strokeGra2;
    private int strokeGra3;
    private int strokeGra4;
    private int strokeGra5;
    private int strokeGra6;
    private int strokeGra7;
    Bitmap finalbitmap;
    private int ShadowColor;
    private int ShadowX;
    private int ShadowY;
    private int Shadowradius;
    boolean Usepattern = false;
    boolean UseShadow = false;
    boolean UseStroke = false;
    /**
     * Only the plain fill pass is on by default; every other pass starts off.
     */
    boolean Usenormal = true;
    boolean UseBold = false;
    boolean UseStrokeBold = false;
    boolean UseGradient = false;
    boolean UseStrokeGradient = false;
String textString;

    /**
     * This constructor skips init, so emboss stays null and the bold passes apply no mask filter.
     */
    public StrokedTextView(Context context) {
        super(context);
    }
    Matrix matrixstrokegra;
    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Shared by the bold and outline-bold passes: light from direction (1,1,1), ambient 0.5,
        // specular 5, blur radius 7.5.
        emboss = new EmbossMaskFilter(new float[]{1, 1, 1},
                0.5f, 5, 7.5f);
        // The outline starts in the text color that was current before init changes it.
        _strokeColor = getCurrentTextColor();
        _strokeWidth = DEFAULT_STROKE_WIDTH;
        setStrokeWidth(_strokeWidth);
        setTextColor(_TextColor);
    }
    @Override
    public void invalidate() {
        // Returning here stops setTextColor and the explicit calls inside onDraw from scheduling a
        // new frame each time.
        if (isDrawing) {
            return;
        }
        super.invalidate();
    }



    public void setStrokeColor(int color) {
        _strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        // The width is taken in sp and stored in pixels for paint.setStrokeWidth.
        this._strokeWidth = ConvertUtil.spToPx(getContext(), width);
    }

    public void setStrokeWidth(int unit, float width) {
        // unit is one of the TypedValue COMPLEX_UNIT constants, so the width can be given in px,
        // dp or other units.
        this._strokeWidth = TypedValue.applyDimension(unit, width,
                getContext().getResources().getDisplayMetrics());
    }

    public  String setTextString(String s){
        // Stored only; onDraw draws the TextView's own text, not this value.
        textString = s;
        return s;
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        isDrawing = true;

        getCurrentTextColor();

        Paint paint = getPaint();
        paint.setTypeface(typeface);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // The paint is shared across frames: a pattern or gradient shader left from the last
        // frame must not reach the passes that set none.
        paint.setShader(null);

        // Draws an embossed copy first; the later passes paint over it.
        if (UseBold){
            paint.setMaskFilter(emboss);
            super.onDraw(canvas);
            invalidate();
        }
        if (UseShadow){

            // Turning on the shadow also turns on the outline pass, and the flag stays set on
            // later frames until UnUseStroke is called.
            UseStroke = true;
            paint.setMaskFilter(null);
            // The shadow is blurred by Shadowradius and offset by ShadowX and ShadowY pixels.
            paint.setShadowLayer(Shadowradius,ShadowX,ShadowY, ShadowColor);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            super.onDraw(canvas);
            invalidate();
           }
        // Fills the glyphs with the bitmap shader when one is set; without one this pass draws in
        // the current text color.
        if (Usepattern) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            if(bitmapShader!=null) {
                paint.setShader(bitmapShader);
            }
            if (UseBold){
                paint.setMaskFilter(emboss);
            }
            invalidate();
            super.onDraw(canvas);
         }if (Usenormal) {
                paint.setMaskFilter(null);
               paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStyle(Paint.Style.FILL);
                setTextColor(_TextColor);
                super.onDraw(canvas);
                if (UseBold){
                    paint.setMaskFilter(emboss);
                    super.onDraw(canvas);
                }
                invalidate();
            }
        // The outline is drawn first and a fill goes on top, so with a 10 px stroke the inner 5 px
        // is covered and about 5 px shows outside the glyph edge.
        if (UseStroke){
            paint.clearShadowLayer();
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(_strokeWidth);
            setTextColor(_strokeColor);
            paint.setShader(null);
            super.onDraw(canvas);
            invalidate();

            paint.clearShadowLayer();
            if (Usepattern){
                if(bitmapShader!=null) {
                    paint.setShader(bitmapShader);
                }
            }
            if (UseStrokeBold){

                paint.setMaskFilter(emboss);
            }
                paint.setStyle(Paint.Style.FILL);
                if (UseGradient) {
                    // Clearing the pattern flag here lasts beyond this frame, so the pattern
                    // passes stay off until booUsepattern is called again.
                    Usepattern=false;
                    // Runs from (0,0) to (0,Textwidth), so with 1000 the seven colors sit about
                    // 167 px apart; rotate then turns this axis, and the default of 90 makes it
                    // horizontal.
                    shaderrGradient = new LinearGradient(0, 0, 0, Textwidth, new int[]{Gra1, Gra2, Gra3, Gra4, Gra5, Gra6, Gra7}, null, Shader.TileMode.MIRROR);
                    matrix = new Matrix();
                    paint.setShader(null);
                    matrix.setRotate(rotate);
                    shaderrGradient.setLocalMatrix(matrix);
                    paint.setShader(shaderrGradient);
                    super.onDraw(canvas);
                    invalidate();

                }else{
                    setTextColor(_TextColor);
                }
                // Draws the fill again with whatever shader or color the branch above left on the
                // paint.
                super.onDraw(canvas);
            invalidate();
        }

        if (UseStrokeGradient){
            // Disables the solid outline from the next frame on, so the gradient outline is not
            // drawn over a solid one.
            UseStroke = false;


            paint.setShader(null);
            paint.clearShadowLayer();
            // Built like the fill gradient, but from Strokegrawidth and rotated by
            // rotatestrokegra, then drawn as an outline.
            StrokeGradient = new LinearGradient(0, 0, 0, Strokegrawidth, new int[]{strokeGra1, strokeGra2, strokeGra3,strokeGra4,strokeGra5,strokeGra6,strokeGra7}, null, Shader.TileMode.MIRROR);
             matrixstrokegra =new Matrix();
            matrixstrokegra.setRotate(rotatestrokegra);
            StrokeGradient.setLocalMatrix(matrixstrokegra);
            paint.setShader(StrokeGradient);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(_strokeWidth);
            super.onDraw(canvas);
            invalidate();
            paint.setShader(null);
            paint.clearShadowLayer();
            if (Usepattern){

                if(bitmapShader!=null) {
                    paint.setShader(bitmapShader);
                }
            }
             if (UseStrokeBold){
                 UseStroke = false;
                paint.setMaskFilter(emboss);
            }
            // As in the solid outline pass, a fill is drawn over the gradient outline so that only
            // its outer half shows.
            paint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
            invalidate();
        }
            // Last pass, so when it is on the gradient fill lies over every earlier layer.
            if (UseGradient) {
                Usepattern=false;
            shaderrGradient = new LinearGradient(0, 0, 0, Textwidth, new int[]{Gra1, Gra2, Gra3, Gra4, Gra5, Gra6, Gra7}, null, Shader.TileMode.MIRROR);
            matrix = new Matrix();
                paint.setShader(null);
            matrix.setRotate(rotate);
            shaderrGradient.setLocalMatrix(matrix);
            paint.setShader(shaderrGradient);
            super.onDraw(canvas);
            invalidate();
        }
             // This call is swallowed too, because isDrawing is still true at this point.
             invalidate();
            isDrawing = false;
    }

    public int TranX(int x){
        tranX= x;
        return x;
    }
    public int TranY(int y){
        tranY= y;
        return y;
    }
    /**
     * Only stored; the new length takes effect on the next frame that something else triggers.
     */
    public int setTextwidth(int w){
        Textwidth =w;
        return w;
    }

    public void setrotate(int r){
        rotate =r;
        invalidate();
    }
    public int setStrokegrawidth(int w){
        Strokegrawidth =w;
        return w;
    }

    public void setrotateStrokegra(int r){
        rotatestrokegra =r;
        invalidate();
    }

    /**
     * The redraw is only scheduled here, so it still sees the new color stored just after.
     */
    public int setGra1(int gra1){

        invalidate();
        Gra1=gra1;
        return gra1;
    }
    public int setGra2(int gra2){
        invalidate();
        Gra2=gra2;
        return gra2;
    }

    public void setGra3(int gra3){
        Gra3=gra3;
        invalidate();

    }
    public void setGra4(int gra4){
        Gra4=gra4;
        invalidate();

    } public void setGra5(int gra5){
        Gra5=gra5;
        invalidate();
    }
    public void setGra6(int gra6){
        Gra6=gra6;
        invalidate();
    }
    public void setGra7(int gra7){
        Gra7=gra7;
        invalidate();
    }

    public void setStrokeGra1(int gra1){
        strokeGra1=gra1;
        invalidate();
    }
    public void setStrokeGra2(int gra2){
        strokeGra2=gra2;
        invalidate();
    }

    public void setStrokeGra3(int gra3){
        strokeGra3=gra3;
        invalidate();

    }
    public void setStrokeGra4(int gra4){
        strokeGra4=gra4;
        invalidate();

    }
    public void setStrokeGra5(int gra5){
        strokeGra5=gra5;
        invalidate();

    }
    public void setStrokeGra6(int gra6){
        strokeGra6=gra6;
        invalidate();

    }
    public void setStrokeGra7(int gra7){
        strokeGra7=gra7;
        invalidate();

    }
    /**
     * Flag toggles other than bold do not request a redraw, so the caller must invalidate after
     * changing them.
     */
    public void booUsepattern(){
        Usepattern = true;
    }
    public void UnUsepattern(){Usepattern = false;}


    public void booUseStroke(){
        UseStroke = true;
    }
    public void UnUseStroke(){UseStroke = false;}

    public void booUnUsenormal(){
        Usenormal = false;
    }
    public void booUsenormal(){
        Usenormal = true;
    }

    public void booUseShadow(){
        UseShadow = true;
    }
    public void UnUseShadow(){UseShadow = false;}

    public void booUseBold(){
        UseBold = true;
        invalidate();
    }
    public void UnUseBold(){UseBold = false;
        invalidate();
    }
    public void booGrabcolor(){
    }
    public void UnGrabcolor(){
       }

    public void UseStrokeBold(){
        UseStrokeBold = true;
    }
    public void UnUseStrokeBold(){UseStrokeBold = false;
    }

    public void booUseGradient(){
        UseGradient = true;
    }
    public void UnUseGradient(){UseGradient = false;
    }

    public void booUseStrokeGradient(){
        UseStrokeGradient = true;
    }
    public void UnUseStrokeGradient(){UseStrokeGradient = false;
    }

    /**
     * Used by the pattern and outline passes only while Usepattern is set.
     */
    public BitmapShader setBitmapShader(BitmapShader bitmapShader){
        this.bitmapShader = bitmapShader;
     return bitmapShader;
    }

    /**
     * Same effect as setStrokeColor, but returns the color it was given.
     */
    public int setStrokecolor(int strokecolor) {
        _strokeColor = strokecolor;
        return strokecolor;

    }
    public int setTextcolor(int textcolor){
        invalidate();
        _TextColor=textcolor;
        return textcolor;
    }

    public Typeface settypeface(Typeface typeface){
        this.typeface = typeface;
    return typeface;}

    public int setShadowColor(int shadowcolor){
        ShadowColor=shadowcolor;
        return shadowcolor;
    }

    public int setShadowRadius(int shadowradius){
        Shadowradius=shadowradius;
        return shadowradius;
    }

    public int setShadowX(int shadowx){
        ShadowX=shadowx;
        return shadowx;
    }

    public int setShadowY(int shadowy){
        ShadowY=shadowy;
        return shadowy;
    }

    }
