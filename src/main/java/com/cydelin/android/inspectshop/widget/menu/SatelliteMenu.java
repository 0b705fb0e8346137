package com.cydelin.android.inspectshop.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Main button with arrow images and satellite items that fly out along an arc of
 * totalSpacingDegree, at satelliteDistance pixels from the button.
 */
public class SatelliteMenu extends FrameLayout{
	private int satelliteDistance = 200;
	private float totalSpacingDegree = 90.0F;
	/**计算值，不需赋值*/
	private int itemOffset = 0;
	/**展开/收起子menu菜单的间隔（毫秒）*/
	private int expandDuration = 400;
	/** 是否收展开后点击事件执行完即收起菜单 */
	boolean closeItemsOnClick = true;
	
	/** 收起时主菜单的动画 */
	private Animation openAnimation;
	/** 展开时主菜单的动画 */
	private Animation closeAnimation;
	
	/** 主菜单 */
	private ImageView mainImage;
	/** 箭头菜单上 */
	private ImageView upImage;
	/** 箭头菜单下 */
	private ImageView downImage;
	/** 箭头菜单左 */
	private ImageView leftImage;
	/** 箭头菜单右 */
	private ImageView rightImage;
	/** 操作菜单主界面 */
	private RelativeLayout menuLayout;
	
	/** 子菜单数据集 */
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();
	
	OnItemClickedListener itemClickedListener;

	private GapDegreeProvider gapDegreeProvider;

	/**
	 * Guards against starting an expand or collapse while one is running, so a click arriving
	 * while it is true does nothing. collapse() clears it itself when the menu is already
	 * collapsed.
	 */
	AtomicBoolean animating = new AtomicBoolean(false);
	
	private ItemClickListener itemClickListener;
	
	/**
	 * Flips as soon as an animation starts, not when it ends.
	 */
	private boolean expanded = false;
	
	/** 子menu视图到数据项的映射 */
	private Map<View, MenuItem> viewToItemMap = new HashMap<View, MenuItem>();
	
	public SatelliteMenu(Context context) {
		super(context);
		gapDegreeProvider = new DefaultGapDegreeProvider();
		init(context, null,0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		gapDegreeProvider = new DefaultGapDegreeProvider();
		init(context, attrs, 0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gapDegreeProvider = new DefaultGapDegreeProvider();
		init(context, attrs, defStyle);
	}

	/**
	 * Returns the child view's layout params as FrameLayout.LayoutParams.
	 * 
	 * @param view
	 *            The child view.
	 * @return FrameLayout.LayoutParams The child's layout params.
	 */
	private static LayoutParams getLayoutParams(View view) {
		return (LayoutParams) view.getLayoutParams();
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		LayoutInflater.from(context).inflate(R.layout.sat_main, this, true);
		menuLayout = (RelativeLayout) findViewById(R.id.menulayout);
		mainImage = (ImageView) findViewById(R.id.sat_main);
		upImage = (ImageView) findViewById(R.id.up_f);
		downImage = (ImageView) findViewById(R.id.down_f);
		leftImage = (ImageView) findViewById(R.id.left_f);
		rightImage = (ImageView) findViewById(R.id.right_f);
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SatelliteMenu, defStyle, 0);

			// Attributes are read by index, so 0 to 3 must match the attribute order in
			// R.styleable.SatelliteMenu: 0 duration, 1 close-on-click, 2 spacing degree, 3
			// distance. The defaults match the field defaults.
			satelliteDistance = a
					.getDimensionPixelSize(3, 200);
			totalSpacingDegree = a.getFloat(2, 90);
			closeItemsOnClick=a.getBoolean(1, true);
			expandDuration=a.getInt(0, 400);
			
			a.recycle();
		}
		
		// Despite the names, closeAnimation plays on the main button when the menu opens, and
		// openAnimation plays when it closes.
		closeAnimation = MenuAnimationFactory.createMainButtonAnimation(context);
		openAnimation = MenuAnimationFactory.createMainButtonInverseAnimation(context);
		
		MenuAnimationListener maListener=new MenuAnimationListener(this);
		closeAnimation .setAnimationListener(maListener);
		openAnimation.setAnimationListener(maListener);
		
		mainImage.setOnClickListener(new MainButtonClickListener(this));
		itemClickListener = new ItemClickListener(this);
	}
	
	public void close() {
		collapse();
	}
	
	/**
	 * The provider must return at least count angles, because addItems reads one per item.
	 */
	private float[] computeAngles(int count) {
		return gapDegreeProvider.getDegrees(count,totalSpacingDegree);
	}

	/**
	 * 展开或收起菜单
	 */
	final void expand() {
		// Toggles the menu. Items run their expand animation when the menu is collapsed and their
		// collapse animation when it is expanded.
		if (animating.compareAndSet(false, true)) {
			if (!expanded) {//未展开状态
				
				mainImage.startAnimation(closeAnimation);
				MenuItem menuItem=null;
				for(Iterator<MenuItem> it=menuItems.iterator();it.hasNext();){
					menuItem=it.next();
					menuItem.getView().startAnimation(menuItem.getExpandAnimation());
				} 
			} else {//展开状态
				
				mainImage.startAnimation(openAnimation);
				MenuItem menuItem=null;
				for(Iterator<MenuItem> it=menuItems.iterator();it.hasNext();){
					menuItem=it.next();
					menuItem.getView().startAnimation(menuItem.getCollapseAnimation());
				} 
			}
			expanded = !expanded;
		}
	}

	private void collapse() {
		if (animating.compareAndSet(false, true)) {
			if (expanded) {
				mainImage.startAnimation(openAnimation);
				
				MenuItem menuItem=null;
				for(Iterator<MenuItem> it=menuItems.iterator();it.hasNext();){
					menuItem=it.next();
					menuItem.getView().startAnimation(menuItem.getCollapseAnimation());
				}
				expanded = !expanded;
			} else {
				// 已是收起状态，没有动画来复位标志
				animating.set(false);
			}
		}
	}
	
	private void computeOffset() {
		// itemOffset is 20% of the distance plus the first item's width. Example: distance 200 and
		// width 48 give 40 + 48 = 88. The width is 0 with no items or before layout.
		int buttonWidth = menuItems.size() > 0 ? menuItems.get(0).getView()
				.getWidth() : 0;
		itemOffset = Float.valueOf(satelliteDistance * 0.2f).intValue() + buttonWidth;
	}
	
	private void rebuildItems() {
		// Rebuilds views and animations so a changed distance, angle, duration or provider applies
		// to existing items. It does nothing with no items. removeAllViews also drops menuLayout,
		// which addItems adds back.
		if (menuItems.size() > 0) {
			List<MenuItem> oldItems = new ArrayList<MenuItem>(menuItems);
			menuItems.clear();
			removeAllViews();
			addItems(oldItems);
		}
	}
	/*
	 * 添加子menu
	 */
	public void addItems(List<MenuItem> items) {
		menuItems.addAll(items);
		// Views built for earlier items are removed; every item gets new views below.
		for (View oldView : viewToItemMap.keySet()) {
			removeView(oldView);
		}
		viewToItemMap.clear();
		// menuLayout is removed here and added back last so it is drawn above every item view.
		removeView(menuLayout);
		TextView bottomHelperView = new TextView(getContext());
		bottomHelperView.setLayoutParams(new LayoutParams(0, 0));
		// Angles are computed for the combined item count, so the arc is spread over all items.
		float[] newangles = computeAngles(menuItems.size());
		
		int index = 0;
		for (MenuItem item : menuItems) {
			int finalOffsetX =MenuAnimationFactory.getTranslateX(newangles[index], satelliteDistance);
			int finalOffsetY =MenuAnimationFactory.getTranslateY(newangles[index],satelliteDistance);
			
			// Each item gets two views. menuitem is the animated one and has no click listener.
			// The clone menuitemy sits at the end point and takes the clicks. Both carry the item
			// id as tag and start hidden.
			ImageView menuitem = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.sat_item_cr,this,false);
			ImageView menuitemy = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.sat_item_cr,this,false);
			menuitem.setTag(item.getId());
			menuitemy.setVisibility(View.GONE);
			menuitem.setVisibility(View.GONE);
			menuitemy.setOnClickListener(itemClickListener);
			menuitemy.setTag(item.getId());
			
			LayoutParams framelp = getLayoutParams(menuitemy);
			// The absolute offsets become the bottom and left margins of the clone.
			framelp.bottomMargin = Math.abs(finalOffsetY);
			framelp.leftMargin = Math.abs(finalOffsetX);
			menuitemy.setLayoutParams(framelp);
			
			// A resource id above 0 wins over a drawable. With neither, the layout's default image
			// stays.
			if (item.getImgResourceId() > 0) {
				menuitem.setImageResource(item.getImgResourceId());
				menuitemy.setImageResource(item.getImgResourceId());
			} else if (item.getImgDrawable() != null) {
				menuitem.setImageDrawable(item.getImgDrawable());
				menuitemy.setImageDrawable(item.getImgDrawable());
			}
			
			Animation closeAnimation = MenuAnimationFactory.createItemCloseAnimation(
					getContext(), index,
					expandDuration, finalOffsetX, finalOffsetY);
			Animation openAnimation = MenuAnimationFactory
					.createItemOpenAnimation(getContext(),
							index, expandDuration, finalOffsetX, finalOffsetY);
			
			Animation fadeAnimation = MenuAnimationFactory.createItemFadeAnimation(getContext());
			
			item.setView(menuitem);
			item.setCloneView(menuitemy);
			item.setOpenAnimation(openAnimation);
			item.setCloseAnimation(closeAnimation);
			item.setFadeAnimation(fadeAnimation);
			item.setFinalX(finalOffsetX);
			item.setFinalY(finalOffsetY);
			
			openAnimation.setAnimationListener(new ItemAnimationListener(menuitem,true,viewToItemMap));
			closeAnimation.setAnimationListener(new ItemAnimationListener(menuitem,false,viewToItemMap));
			fadeAnimation.setAnimationListener(new ItemAnimationEndListener(this,item.getId()));
			
			addView(menuitem);
			addView(menuitemy);
			// Both views map to the same item.
			viewToItemMap.put(menuitem, item);
			viewToItemMap.put(menuitemy, item);
			index++;
		}
		addView(menuLayout);//再把主menu加一遍
	}

	public Map<View, MenuItem> getViewToItemMap() {
		return viewToItemMap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 computeOffset();
		// Example: a main button of 60 px, distance 200 and offset 88 give 348 px each way. The
		// main button's measured size is used, so it is known before its first layout.
		int height = mainImage.getMeasuredHeight() + satelliteDistance + itemOffset;
		int width = mainImage.getMeasuredWidth() + satelliteDistance + itemOffset;
		setMeasuredDimension(width, height);
	}

	/**
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(android.os.Parcelable state) {
		// Fields are restored before the superclass state, and item views are not rebuilt here.
		SavedState ss = (SavedState) state;
		this.expanded = false;
		this.totalSpacingDegree = ss.totalSpacingDegree;
		this.satelliteDistance = ss.satelliteDistance;
		this.itemOffset = ss.itemOffset;
		this.expandDuration = ss.expandDuration;
		this.closeItemsOnClick = ss.closeItemsOnClick;
		super.onRestoreInstanceState(ss.getSuperState());
		if (ss.expanded) {
			expand();
		}
	}

	/**
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected android.os.Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.expanded = this.expanded;
		ss.totalSpacingDegree = totalSpacingDegree;
		ss.satelliteDistance = satelliteDistance;
		ss.itemOffset = itemOffset;
		ss.expandDuration = expandDuration;
		ss.closeItemsOnClick = closeItemsOnClick;
		return ss;
	}

	/**
	 * if <code>closeItemsOnClick </code> is false, click event of the menu item
	 * will not cause the satellite collapse.
	 * 
	 * @param closeItemsOnClick
	 *            if close the menu when item is clicked.
	 */
	public void setCloseItemsOnClick(boolean closeItemsOnClick) {
		this.closeItemsOnClick = closeItemsOnClick;
	}

	public void setExpandDuration(int duration) {
		this.expandDuration = duration;
		rebuildItems();
	}

	/**
	 * set the gap degree provider for your need. if not set, the default
	 * implementation will be used.
	 */
	public void setGapDegreeProvider(
			GapDegreeProvider gapDegreeProvider) {
		this.gapDegreeProvider = gapDegreeProvider;
		rebuildItems();
	}

	/**
	 * set image resource of the main button.
	 * 
	 * @param resId
	 *            the drawable resource.
	 */
	public void setMainImage(int resId) {
		mainImage.setImageResource(resId);
	}

	/**
	 * set image drawable of the main button.
	 */
	public void setMainImage(Drawable drawable) {
		mainImage.setImageDrawable(drawable);
	}

	/**
	 * Register a callback to be invoked when the down arrow is clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnDownClickedListener(OnClickListener listener) {
		if (downImage != null) {
			downImage.setOnClickListener(listener);
		}
	}
	
	/**
	 * Register a callback to be invoked when the items are clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnItemClickedListener(OnItemClickedListener listener) {
		this.itemClickedListener = listener;
	}
	
	/**
	 * Register a callback to be invoked when the left arrow is clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnLeftClickedListener(OnClickListener listener) {
		if (leftImage != null) {
			leftImage.setOnClickListener(listener);
		}
	}
	
	/**
	 * Register a callback to be invoked when the right arrow is clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnRightClickedListener(OnClickListener listener) {
		if (rightImage != null) {
			rightImage.setOnClickListener(listener);
		}
	}
	
	/**
	 * Register a callback to be invoked when the up arrow is clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnUpClickedListener(OnClickListener listener) {
		if (upImage != null) {
			upImage.setOnClickListener(listener);
		}
	}
	
	/**
	 * set distance between the main button and the satellite items.
	 */
	public void setSatelliteDistance(int satelliteDistance) {
		this.satelliteDistance = satelliteDistance;
		rebuildItems();
	}

	/**
	 * set the total spacing between each satellite item.
	 */
	public void setTotalSpacingDegree(float totalSpacingDegree) {
		this.totalSpacingDegree = totalSpacingDegree;
		rebuildItems();
	}

	/** Told which item was clicked. */
	public interface OnItemClickedListener {
		void eventOccured(int id);
	}

	/** The angles, in degrees, at which count items stand on an arc of totalDegrees. */
	public interface GapDegreeProvider {
		float[] getDegrees(int count, float totalDegrees);
	}

	/** Spreads the items evenly from one end of the arc to the other; a single item stands in its middle. */
	static class DefaultGapDegreeProvider implements GapDegreeProvider {
		@Override
		public float[] getDegrees(int count, float totalDegrees) {
			float[] degrees = new float[count];
			for (int i = 0; i < count; i++) {
				degrees[i] = count == 1 ? totalDegrees / 2 : totalDegrees * i / (count - 1);
			}
			return degrees;
		}
	}

	/** The menu's animations. Items fly from the main button (bottom left) up and to the right. */
	static class MenuAnimationFactory {

		static Animation createMainButtonAnimation(Context context) {
			return rotation(0, 135);
		}

		static Animation createMainButtonInverseAnimation(Context context) {
			return rotation(135, 0);
		}

		private static Animation rotation(float from, float to) {
			Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(300);
			animation.setFillAfter(true);
			return animation;
		}

		static int getTranslateX(float degree, int distance) {
			return (int) Math.round(distance * Math.cos(Math.toRadians(degree)));
		}

		static int getTranslateY(float degree, int distance) {
			return (int) Math.round(-distance * Math.sin(Math.toRadians(degree)));
		}

		static Animation createItemOpenAnimation(Context context, int index, int duration, int x, int y) {
			return translation(index, duration, 0, x, 0, y);
		}

		static Animation createItemCloseAnimation(Context context, int index, int duration, int x, int y) {
			return translation(index, duration, x, 0, y, 0);
		}

		private static Animation translation(int index, int duration, int fromX, int toX, int fromY, int toY) {
			Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
			animation.setDuration(duration);
			animation.setStartOffset(index * duration / 10);
			return animation;
		}

		static Animation createItemFadeAnimation(Context context) {
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(1, 0));
			set.setDuration(300);
			return set;
		}
	}

	/** Ends the main button's animation: the menu takes clicks again. */
	static class MenuAnimationListener implements Animation.AnimationListener {
		private final SatelliteMenu menu;

		MenuAnimationListener(SatelliteMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			menu.animating.set(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	static class MainButtonClickListener implements OnClickListener {
		private final SatelliteMenu menu;

		MainButtonClickListener(SatelliteMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			menu.expand();
		}
	}

	/** A click on an item that stands open: it fades, and its end tells the listener (ItemAnimationEndListener). */
	static class ItemClickListener implements OnClickListener {
		private final SatelliteMenu menu;

		ItemClickListener(SatelliteMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			v.startAnimation(menu.getViewToItemMap().get(v).getFadeAnimation());
		}
	}

	/** Shows a flying item while it flies; at the end of an opening flight its clone stands in its place. */
	static class ItemAnimationListener implements Animation.AnimationListener {
		private final View view;
		private final boolean isOpening;
		private final Map<View, MenuItem> viewToItemMap;

		ItemAnimationListener(View view, boolean isOpening, Map<View, MenuItem> viewToItemMap) {
			this.view = view;
			this.isOpening = isOpening;
			this.viewToItemMap = viewToItemMap;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setVisibility(View.VISIBLE);
			viewToItemMap.get(view).getCloneView().setVisibility(View.GONE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.GONE);
			if (isOpening) {
				viewToItemMap.get(view).getCloneView().setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** The end of an item's fade: the listener hears of the click, and the menu closes if it should. */
	static class ItemAnimationEndListener implements Animation.AnimationListener {
		private final SatelliteMenu menu;
		private final int id;

		ItemAnimationEndListener(SatelliteMenu menu, int id) {
			this.menu = menu;
			this.id = id;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (menu.itemClickedListener != null) {
				menu.itemClickedListener.eventOccured(id);
			}
			if (menu.closeItemsOnClick) {
				menu.close();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Parcelable snapshot of SatelliteMenu settings and its expanded flag.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR =
				new SavedStateCreator();

		boolean expanded;

		float totalSpacingDegree;

		int satelliteDistance;

		int itemOffset;

		int expandDuration;

		boolean closeItemsOnClick;

		public SavedState(Parcel source) {
			super(source);
			// Reads must follow the exact order of writeToParcel. Booleans travel as the strings
			// "true" or "false", and anything else, including null, reads as false.
			String stmp = source.readString();

			this.expanded = Boolean.valueOf(stmp);

			this.totalSpacingDegree = source.readFloat();
			this.satelliteDistance = source.readInt();
			this.itemOffset = source.readInt();
			this.expandDuration = source.readInt();
			stmp = source.readString();
			this.closeItemsOnClick = Boolean.valueOf(stmp);

		}


		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(Boolean.toString(this.expanded));
			dest.writeFloat(this.totalSpacingDegree);
			dest.writeInt(this.satelliteDistance);
			dest.writeInt(this.itemOffset);
			dest.writeInt(this.expandDuration);
			dest.writeString(Boolean.toString(this.closeItemsOnClick));

		}


		/**
		 * Used when saving, wrapping the superclass state so it can be handed back on restore.
		 */
		SavedState(Parcelable superState) {
			super(superState);

		}


		static class SavedStateCreator implements Parcelable.Creator<SavedState> {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		}
	}
}
