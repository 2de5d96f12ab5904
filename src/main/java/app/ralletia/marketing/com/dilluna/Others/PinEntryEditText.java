/*
 * An EditText that draws PIN entry as a row of boxed cells, one character per cell, with the cell
 * count taken from android:maxLength. init converts the dp settings to pixels, prepares the line
 * paint and removes the background. It also blocks the copy and paste menu and wraps the click
 * listener so the cursor jumps to the end. onDraw splits the width into cells, draws each cell's
 * box and bottom line in colours from updateColorForLines, and centres each typed character in its
 * cell.
 */
package app.ralletia.marketing.com.dilluna.Others;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.ralletia.marketing.com.dilluna.R;

public class PinEntryEditText extends AppCompatEditText {
    /**
     * Namespace used to read the raw android:maxLength attribute in init.
     */
    public static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    private float mSpace = 8; //8dp by default, space between the lines
    private float mNumChars = 6; //6 characters EditText
    private float mLineSpacing = 8; //8dp by default, height of the text from our lines
    private float mLineStroke = 1; //1dp by default
    private float mLineStrokeSelected = 2; //2dp by default
    /**
     * A copy of the text paint, shared by all cells; its colour and width are changed before each
     * cell is drawn.
     */
    private Paint mLinesPaint;
    /**
     * Holds the caller's listener, because setOnClickListener is overridden to store it instead of
     * replacing the internal one.
     */
    private OnClickListener mClickListener;
    /**
     * ColorStateList returns the first entry whose state set matches, so a view both selected and
     * focused gets the first colour.
     */
    int[][] mStates = new int[][]{
            new int[]{android.R.attr.state_selected}, // selected
            new int[]{android.R.attr.state_focused}, // focused
            new int[]{-android.R.attr.state_focused}, // unfocused
    };
    /**
     * Color State List
     */
    int[] mColors = new int[]{
            Color.GREEN,
            Color.parseColor("#0069C3"),
            Color.GRAY
    };
    ColorStateList mColorStates = new ColorStateList(mStates, mColors);

    public PinEntryEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * defStyleRes is not passed on; this constructor calls the three-argument super.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs once per constructor call. It multiplies the dp fields by density, so calling it again
     * would scale them twice.
     */
    private void init(Context context, AttributeSet attrs) {

        float multiplier = context.getResources().getDisplayMetrics().density;
        mLineStroke = multiplier * mLineStroke;
        mLineStrokeSelected = multiplier * mLineStrokeSelected;
        // Copying the text paint gives the lines the same base settings before it is switched to
        // stroke style.
        mLinesPaint = new Paint(getPaint());
        mLinesPaint.setStyle(Paint.Style.STROKE);
        mLinesPaint.setStrokeWidth(mLineStroke);
        TypedValue typedValue = new TypedValue();
        // isInEditMode() is true in the layout editor preview, where theme attributes are not
        // resolved.
        if (!isInEditMode()) {
            // don't use "theme.resolve..." in edit mode

            // Theme colors are resolved, but fixed colors are used for every state
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
            @ColorInt int colorControlActivated = typedValue.data;
            mColors[0] = Color.parseColor("#0069C3");

            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            @ColorInt int colorPrimaryDark = typedValue.data;
            mColors[1] = Color.parseColor("#0069C3");

            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
            @ColorInt int colorControlHighlight = typedValue.data;
            mColors[2] = Color.parseColor("#0069C3");
        }

        // Removes the default background.
        setBackgroundResource(0);
        // For example 8 dp at density 3 becomes 24 px.
        mSpace = multiplier * mSpace; //convert to pixels for our density
        mLineSpacing = multiplier * mLineSpacing; //convert to pixels for our density
        // The box count comes from android:maxLength, and is 6 if the attribute is absent or the
        // view was made in code without attributes.
        mNumChars = attrs == null ? 6 : attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", 6);

        //Disable copy paste
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            // Returning false stops the selection action mode from starting, so the cut, copy and
            // paste menu never appears.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        //When tapped, move cursor to end of text.
        super.setOnClickListener(view -> {
            // Putting the cursor at the end makes new input go into the next empty cell before the
            // caller's listener runs.
            setSelection(getText().length());
            if (mClickListener != null) {
                mClickListener.onClick(view);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener mClickListener) {
        // Only the stored listener changes; the listener set in init stays on the view and calls
        // this one.
        this.mClickListener = mClickListener;
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // init installs its callback through super, so any later call to this method throws.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    /**
     * super.onDraw is not called, so the base text and cursor are not drawn; everything shown
     * comes from this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        float mCharSize;
        if (mSpace < 0) {
            // A negative mSpace makes gaps as wide as cells, so 2n-1 equal slots fill the width:
            // 600 px and 6 cells give about 54.5 px each.
            mCharSize = (availableWidth / (mNumChars * 2 - 1));
        } else {
            // With 600 px available, 6 cells and a 24 px space: (600 - 120) / 6 = 80 px per cell.
            mCharSize = (availableWidth - (mSpace * (mNumChars - 1))) / mNumChars;
        }

        // startX is an int, so each += below drops the fractional part of the step.
        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        //Text Width
        Editable text = getText();
        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);
        Rect bround = new Rect();
        // The height of the whole text's bounds is used to place every character vertically.
        getPaint().getTextBounds(getText().toString(), 0, textLength, bround);
        int height = bround.height();
        Paint backpaint = new Paint();
        backpaint.setStyle(Paint.Style.FILL);
        backpaint.setColor(Color.parseColor("#FAFAFA"));
        for (int i = 0; i < mNumChars; i++) {
            // The cell at index textLength is the next one to be filled.
            updateColorForLines(i == textLength);
            // This resets the width after updateColorForLines, so every box and line uses
            // mLineStrokeSelected, focused or not.
            mLinesPaint.setStrokeWidth(mLineStrokeSelected);

            canvas.drawRect(startX, 0, startX + mCharSize, bottom, mLinesPaint);
            canvas.drawLine(startX, bottom - mLineStroke, startX + mCharSize, bottom - mLineStroke, mLinesPaint);
            if (getText().length() > i) {

                float middle = startX + mCharSize / 2;
                // bottom and height are ints, so the halves divide as integers: bottom 150, height
                // 40 and mLineSpacing 24 give a baseline of 75 - 20 + 48 = 103.
                canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom / 2 - height / 2 + mLineSpacing * 2, getPaint());
            }
            if (mSpace < 0) {
                // With negative spacing the next cell starts two cell widths on, leaving a gap one
                // cell wide.
                startX += mCharSize * 2;
            } else {
                startX += mCharSize + mSpace;
            }
        }
    }

    /**
     * Gray is returned when no state set in mStates matches.
     */
    private int getColorForState(int... states) {
        return mColorStates.getColorForState(states, Color.GRAY);
    }

    /**
     * When focused, filled and later cells are blue and the next cell is gray. When unfocused, the
     * colour comes from the unfocused entry of mColorStates.
     */
    private void updateColorForLines(boolean next) {
        if (isFocused()) {
            mLinesPaint.setStrokeWidth(mLineStrokeSelected);
            mLinesPaint.setColor(Color.parseColor("#0069C3"));
            if (next) {
                mLinesPaint.setColor(Color.GRAY);
            }
        } else {
            mLinesPaint.setStrokeWidth(mLineStroke);
            mLinesPaint.setColor(getColorForState(-android.R.attr.state_focused));
        }
    }
}
