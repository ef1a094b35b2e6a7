package be.garmevik.cru.view.svg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.util.SvgUtils;

import com.obravia.android.core.util.ObraviaAsyncTask;
import com.obravia.android.core.view.IBindableView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;

/**
 * A frame layout that renders an SVG path through a child {@link SVGImageView}.
 */
public class SvgImageView extends FrameLayout implements IBindableView<SvgImageView.SvgImageViewData> {

    /**
     * Holds the last bound data and stays null until bind is called. The drawing task reads this
     * field when it runs, not when it is created.
     */
    private SvgImageViewData mModel;

    private SVGImageView mSvgChild;

    public SvgImageView(Context context) {
        super(context);
        init();
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //Register an SVGImageView as a child.
        mSvgChild = new SVGImageView(getContext());
        // CENTER_INSIDE keeps the whole drawing visible: it shrinks it to fit and never enlarges
        // it.
        mSvgChild.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The child fills this layout, so the layout's measured size also serves as the svg size.
        addView(mSvgChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showFallBack() {

    }

    /**
     * Convenience method for calling {@link android.view.View#getMeasuredHeight()}.
     *
     * @return The measured height for the svg, returns 0 if svg isn't yet measured.
     */
    private int getSvgHeight() {
        // Measured size of this layout, which the full-size child shares.
        return getMeasuredHeight();
    }

    /**
     * Convenience method for calling {@link android.view.View#getMeasuredWidth()}.
     *
     * @return The measured width for the svg, returns 0 if svg isn't yet measured.
     */
    private int getSvgWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void bind(@NonNull SvgImageViewData svgImageViewData) {
        // Store the model before starting the task, because the task reads mModel. A second bind
        // before a task runs makes both tasks draw the newest model.
        mModel = svgImageViewData;
        //If width or height are 0, align layout first.
        if (getSvgWidth() == 0 || getSvgHeight() == 0) {
            measure();
        }
        requestDrawModel();
    }

    /**
     * Call this method if the width or height hasn't been set yet.
     */
    private void measure() {
        // An UNSPECIFIED spec with size 0 lets the view report the size it wants. The parent's own
        // layout pass can still change it later.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
    }

    /**
     * Generates the svg in the background and fills the {@link SVGImageView} with it.
     */
    private void requestDrawModel() {
        // The path is turned into an SVG in doInBackground. The child view is only touched in
        // onPostExecute.
        new ObraviaAsyncTask<Void, SVG, SVG>() {

            @Override
            protected SVG doInBackground(Void... voids) {
               return SvgUtils.generateSvgFromPathOnly(mModel.mPath, mModel.mColor);
            }

            @Override
            protected void onPostExecute(SVG svg) {
                super.onPostExecute(svg);
                if (svg != null){
                    // A parse error from the size setters or from setSVG is logged and leads to
                    // the fallback.
                    try {
                        svg.setDocumentWidth("150%");
                        mSvgChild.setSVG(svg);
                        svg.setDocumentHeight("150%");
                    } catch (SVGParseException e) {
                        //Parsing failed. Fall back.
                        ServiceProvider.get(LoggingService.class).log(this, e);
                        showFallBack();
                    }
                } else {
                    //If 'svg' is null, show default
                    showFallBack();
                }
            }
        }.executeByForce();

    }

    /**
     * Model Class that helps out interacting with this class binding process.
     */
    public static class SvgImageViewData {

        /**
         * Required: doInBackground reads it directly, without a null check.
         */
        @NonNull
        private String mPath;

        /**
         * A primitive int, so it is never null. It holds the colour passed to the path rendering.
         */
        @NonNull
        private int mColor;

        /**
         * Constructor for filling up the values needed for binding this view.
         *
         * @param path  The svg path.
         * @param color The color used for the path.
         */
        public SvgImageViewData(@NonNull String path, @NonNull int color) {
            this.mPath = path;
            this.mColor = color;
        }


    }
}
