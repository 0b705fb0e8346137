/*
 * Banner that pages through images given as urls, with a row of dots over its bottom edge. The
 * constructor builds a ViewPager that fills the view and a dot row. show then makes one ImageView
 * page and one dot per url and puts a new adapter over those pages. Page changes relight the dots
 * through updateIndicator. setIndicatorPathDrawables must come before show, since the urls alone
 * change nothing on screen.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images loaded from urls, one page each, with a row of dots marking the page shown.
 * setIndicatorPathDrawables gives the urls and show builds the pages.
 */
public class ImageIndicatorView extends RelativeLayout {
	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	private List<String> urls = new ArrayList<String>();
	private OnItemClickListener onItemClickListener;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setGravity(Gravity.CENTER);
		// The dot row is added after the pager and aligned to the bottom, so it is drawn over the
		// lower edge of the images.
		LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dotsParams.addRule(ALIGN_PARENT_BOTTOM);
		// 6 dp turned into pixels: at density 2 this is 12 px above and below the dots.
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		indicatorLayout.setPadding(0, padding, 0, padding);
		addView(indicatorLayout, dotsParams);
		// Only page selection matters to the dots, so the simple listener overrides just that.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setIndicatorPathDrawables(List<String> urls) {
		// The list is kept as given and is not copied.
		this.urls = urls;
	}

	/**
	 * Shows the images given last, starting at the first.
	 */
	public void show() {
		final List<ImageView> pages = new ArrayList<ImageView>();
		// Old dots are cleared first, so calling show again never leaves extra dots.
		indicatorLayout.removeAllViews();
		// 3 dp on each side: at density 2 that is 6 px left and right, so 12 px between dots.
		int gap = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			// A final copy of i, so each click listener reports the page index it was built for.
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			UrlImageManeger.loadImg(page, urls.get(i), R.drawable.ic_pic_default);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after show still gets the
					// clicks.
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(v, position);
					}
				}
			});
			pages.add(page);
			ImageView dot = new ImageView(getContext());
			dot.setPadding(gap, 0, gap, 0);
			indicatorLayout.addView(dot);
		}
		// A new adapter on each call shows the new pages. instantiateItem adds a prebuilt page
		// instead of making one, and destroyItem only removes it, so the same page view comes back
		// when the user pages back.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The dots are lit here directly rather than relying on the page listener for the first
		// page.
		viewPager.setCurrentItem(0);
		updateIndicator(0);
	}

	private void updateIndicator(int position) {
		// The dot at position gets page_active and every other dot gets page_normal; with 3 urls
		// and position 1 the dots read normal, active, normal.
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i))
					.setImageResource(i == position ? R.drawable.page_active : R.drawable.page_normal);
		}
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}
}
