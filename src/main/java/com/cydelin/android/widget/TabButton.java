/*
 * Builds one TextView tab per ViewPager page, styled from the size and color fields, and draws an
 * underline and a selection indicator in onDraw. setViewPager requires an adapter, installs
 * internalPageListener on the pager and calls populateTabs, which rebuilds the children from the
 * adapter's count and titles. onDraw and updateTextColors read selectedPosition and
 * positionOffset, which this class never assigns after their initial values. Once per population,
 * onMeasure switches the tabs to equal widths when their natural widths fit the strip.
 */
package com.cydelin.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.ge.R;

import java.util.List;

/**
 * Tab strip bound to a ViewPager, drawing an underline and a sliding
 * indicator under the selected tab.
 */
public class TabButton extends LinearLayout {
    /**
     * Built once with this view and given to the pager in setViewPager.
     */
    private final TabPageChangeListener internalPageListener = new TabPageChangeListener(this);

    public OnPageChangeListener pageChangeListener;
    ViewPager viewPager;
    /**
     * Index of the tab under the indicator; positionOffset below is its scroll fraction toward the
     * next tab. Both are package-private and only read here.
     */
    int selectedPosition = 0;
    float positionOffset = 0.0F;
    private int tabCount;

    /**
     * Cleared by populateTabs so onMeasure decides the tab widths once for each new set of tabs.
     */
    private boolean tabsLaidOut = false;
    /**
     * These defaults are in dp (underline in px, text in sp) and the constructor turns them into
     * pixels. The setters store pixels as given, with no conversion, redraw or restyle, and text
     * settings take effect at the next populateTabs.
     */
    private int tabHeight = 52;
    private int indicatorHeight = 4;
    private int underlineHeight = 1;
    private int dividerPadding = 12;
    private int tabPadding = 20;
    private int dividerWidth = 1;
    private int tabTextSize = 12;
    /**
     * ARGB colors.
     */
    private int tabTextColor = 0xff666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int dividerColor = 0x1a000000;
    private int tabSpacing = 0;
    private Paint indicatorPaint;
    private Paint underlinePaint;
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams equalWidthLayoutParams;

    /**
     * Goes through the two-argument constructor, which converts the sizes and creates the paints
     * and layout params.
     */
    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw draws the underline and indicator, also when there is no background.
        setWillNotDraw(false);

        // applyDimension returns a float that the casts truncate: at density 1.5, 52dp becomes 78
        // and 4dp becomes 6.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabHeight, dm);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        // COMPLEX_UNIT_PX returns the value unchanged, so the underline stays 1 pixel on every
        // screen.
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        tabTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

        // Styling the lines
        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setStyle(Paint.Style.FILL);
        this.underlinePaint = new Paint();
        this.underlinePaint.setAntiAlias(true);
        this.underlinePaint.setStrokeWidth(dividerWidth);

        // Creating the layouts
        this.tabLayoutParams = new LinearLayout.LayoutParams(-2, -1);
        this.equalWidthLayoutParams = new LinearLayout.LayoutParams(0, -1,
                1.0F);
    }

    private void pageScrolled(int position, int offset) {
    }

    private void addTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setFocusable(true);
        tab.setClickable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // Each tab's listener gets its position. Tabs are appended in order, so child index equals
        // page index, which updateTextColors and onDraw rely on.
        tab.setOnClickListener(new TabClickListener(this, position));

        addView(tab);
    }

    private void applyTabStyles() {
        // Every tab gets the same tabLayoutParams object; onMeasure may later swap them for the
        // equal-width params.
        for (int i = 0; i < tabCount; i++) {
            View tab = getChildAt(i);

            // Tab layout
            tab.setLayoutParams(tabLayoutParams);
            tab.setPadding(tabPadding, 0, tabPadding, 0);

            if (tab instanceof TextView) {
                TextView txtView = (TextView) tab;
                // Tab style
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                txtView.setTypeface(tabTypeface, tabTypefaceStyle);
                txtView.setTextColor(tabTextColor);
                txtView.setText(txtView.getText().toString());
            }
        }
    }

    /**
     * Casts every child to TextView. The selected tab uses tabTextColor and the rest use
     * black_gray.
     */
    final void updateTextColors() {
        int childCount = getChildCount();
        int selectedColor = tabTextColor;
        int notSelectedColor = getResources().getColor(
                R.color.black_gray);
        for (int i = 0; i < childCount; i++) {
            if (i == selectedPosition) {
                ((TextView) getChildAt(i)).setTextColor(selectedColor);
            } else {
                ((TextView) getChildAt(i)).setTextColor(notSelectedColor);
            }
        }
    }

    public void populateTabs() {
        // Children are removed first so repeated calls do not stack tabs. Every page title must be
        // non-null, because toString is called on it.
        removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        // Creating the tabs
        for (int i = 0; i < tabCount; i++) {
            addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
        }

        // Sets the tabs style
        applyTabStyles();
        updateTextColors();

        tabsLaidOut = false;
    }

    /**
     * Puts icon i to the left of the title of tab i; call it after setViewPager.
     */
    public void addTextIcon(List<Integer> icons) {
        // Stops at the shorter of the icon list and the tab count. Each entry is a drawable
        // resource id placed on the left, and the 0s clear the other sides.
        for (int i = 0; i < icons.size() && i < tabCount; i++) {
            ((TextView) getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(icons.get(i), 0, 0, 0);
        }
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Overrides LinearLayout's getter to return this class's own field.
     */
    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no tabs there is no child to place the indicator against, so nothing is drawn; edit
        // mode is skipped too.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        int height = getHeight();

        // Draw underline
        this.indicatorPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, this.getWidth(), height,
                this.indicatorPaint);

        // Draw indicator line
        indicatorPaint.setColor(indicatorColor);

        // Setting the position of the indicator line
        View currentTab = getChildAt(this.selectedPosition);
        // selectedPosition must be a valid child index, or getChildAt returns null.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // If there is an offset, start interpolating left and right coordinates
        // between current and next tab
        if (this.positionOffset > 0f && this.selectedPosition < tabCount - 1) {

            View nextTab = getChildAt(this.selectedPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = this.positionOffset * nextTabLeft + (1 - this.positionOffset)
                    * lineLeft;
            lineRight = this.positionOffset * nextTabRight + (1 - this.positionOffset)
                    * lineRight;
        }

        canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight, height,
                this.indicatorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an UNSPECIFIED width the measured width sets no limit, so no equal-width decision
        // is made.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }

        int width = getMeasuredWidth();
        int tabWidth = 0;

        for (int i = 0; i < tabCount; i++) {
            View currentTab = getChildAt(i);
            tabWidth += currentTab.getMeasuredWidth();
        }

        // Zero widths, for example before any tab exists, return without setting the flag, so a
        // later pass tries again.
        if (tabsLaidOut || (tabWidth <= 0 || width <= 0)) {
            return;
        }

        // Example: a 1080px strip with tabs of 200+250+180 = 630 fits, so each tab gets weight 1
        // and about 360px on the next layout. Tabs wider than the strip keep their natural widths.
        if (tabWidth <= width) {
            for (int i = 0; i < tabCount; i++) {
                getChildAt(i).setLayoutParams(equalWidthLayoutParams);
            }
        }

        tabsLaidOut = true;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    @Override
    public void setDividerPadding(int padding) {
        this.dividerPadding = padding;
    }

    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    public void setIndicatorColor(int vaint) {
        this.indicatorColor = vaint;
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    public void setOnPageChangeListener(
            OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTabPadding(int padding) {
        this.tabPadding = padding;
    }

    public void setTabTextColor(int color) {
        this.tabTextColor = color;
    }

    /**
     * The value is the pixel text size that applyTabStyles uses at the next populateTabs.
     */
    public void setTabTextSize(int color) {
        this.tabTextSize = color;
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
    }

    public void setUnderlineHeight(int height) {
        this.underlineHeight = height;
    }

    public void setViewPager(ViewPager pager) {
        // The pager is stored before the adapter check, so a throw still leaves it in the field.
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        // Replaces any single listener set earlier on the pager through this method.
        pager.setOnPageChangeListener(this.internalPageListener);
        populateTabs();
    }
}
