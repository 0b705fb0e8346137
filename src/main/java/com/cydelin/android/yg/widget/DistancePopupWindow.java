/*
 * Bottom popup for choosing a search radius of 1, 5, 10 or 20 km. The constructor inflates the
 * layout and routes all four items to the caller's single listener. It highlights the item
 * matching the current distance in metres and sets up dismissal through the cancel button or a tap
 * above the content. Item clicks themselves never dismiss the window; that is up to the caller's
 * listener. The listener can turn the clicked view into metres with distanceOf, whose values are
 * the ones initSelectedDistance highlights.
 */
package com.cydelin.android.yg.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelin.android.wg.R;

public class DistancePopupWindow extends PopupWindow {

    /**
     * The four selectable radius items, which share one click listener.
     */
    private TextView  distanceOne, distanceFive, distanceTen, distanceTwenty;
    private View mMenuView;
    /**
     * Divider views below the 1, 5 and 10 km items; the constructor hides all of them, and
     * initSelectedDistance then shows the ones next to the highlighted item.
     */
    private View oneBottom, fiveBottom, tenBottom;
    private Button btn_gray;
    /**
     * Kept so showAtLocation can load the entry animation.
     */
    Context context;

    /**
     * The distance argument is the current selection in metres; values other than 1000, 5000 and
     * 10000 highlight the 20 km item.
     */
    @SuppressLint("InflateParams")
    public DistancePopupWindow(Context cxt, final View.OnClickListener itemsOnClick, int distance) {
        super(cxt);
        this.context = cxt;
        LayoutInflater inflater = (LayoutInflater) cxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引用布局
        mMenuView = inflater.inflate(R.layout.shop_popupwindow, null);
        distanceOne = (TextView) mMenuView.findViewById(R.id.distance_one);
        distanceFive = (TextView) mMenuView.findViewById(R.id.distance_five);
        distanceTen = (TextView) mMenuView.findViewById(R.id.distance_ten);
        distanceTwenty = (TextView) mMenuView.findViewById(R.id.distance_twenty);
        // Every item gets the same listener, so the listener must tell items apart by view ID, for
        // example through distanceOf.
        distanceOne.setOnClickListener(itemsOnClick);
        distanceFive.setOnClickListener(itemsOnClick);
        distanceTen.setOnClickListener(itemsOnClick);
        distanceTwenty.setOnClickListener(itemsOnClick);

        /**设置分割线的显示/隐藏**/
        oneBottom = mMenuView.findViewById(R.id.one_diver_bottom);
        // The dividers are hidden before highlighting, so only the dividers chosen for the current
        // distance end up visible.
        oneBottom.setVisibility(View.GONE);
        fiveBottom = mMenuView.findViewById(R.id.five_diver_bottom);
        fiveBottom.setVisibility(View.GONE);
        tenBottom = mMenuView.findViewById(R.id.ten_diver_bottom);
        tenBottom.setVisibility(View.GONE);
        /**标出选中的距离，默认为超过20公里**/
        initSelectedDistance(cxt, distance);

        // Labelled "cancel"; it only dismisses the window and never calls the item listener.
        btn_gray = (Button) mMenuView.findViewById(R.id.btn_gray);
        btn_gray.setText("取消");
        btn_gray.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(cxt.getResources().getColor(R.color.transparent));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // A release above the top of pop_layout counts as outside the content and dismisses
            // the window. For example, with pop_layout's top at 300 px, lifting a finger at y =
            // 120 dismisses and lifting at y = 400 does not. Returning true consumes every touch
            // on the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /** The radius in metres that the popup's item stands for: 1, 5 or 10 km, else 20 km. */
    public static int distanceOf(View item) {
        // Passing the result back as the distance argument highlights the same item again, because
        // it matches the cases initSelectedDistance switches on.
        switch (item.getId()) {
            case R.id.distance_one:
                return 1000;
            case R.id.distance_five:
                return 5000;
            case R.id.distance_ten:
                return 10000;
            default:
                return 20000;
        }
    }

    /**
     * 选中的距离放大显示
     *
     * @param context
     * @param distance
     */
    private void initSelectedDistance(Context context, int distance) {
        // The selected item gets color_font_333 and a 20 sp text size. Divider visibility depends
        // on the choice: 1000 shows the 1 km divider, 5000 the 1 and 5 km dividers, 10000 the 5
        // and 10 km dividers, and 20000 the 10 km divider. Any other value, such as 3000, is
        // handled like 20000.
        switch (distance) {
            case 1000:
                distanceOne.setTextColor(context.getResources().getColor(R.color.color_font_333));
                distanceOne.setTextSize(20);
                oneBottom.setVisibility(View.VISIBLE);

                break;
            case 5000:
                distanceFive.setTextColor(context.getResources().getColor(R.color.color_font_333));
                distanceFive.setTextSize(20);
                oneBottom.setVisibility(View.VISIBLE);
                fiveBottom.setVisibility(View.VISIBLE);
                break;
            case 10000:
                distanceTen.setTextColor(context.getResources().getColor(R.color.color_font_333));
                distanceTen.setTextSize(20);
                fiveBottom.setVisibility(View.VISIBLE);
                tenBottom.setVisibility(View.VISIBLE);
                break;
            case 20000:
                distanceTwenty.setTextColor(context.getResources().getColor(R.color.color_font_333));
                distanceTwenty.setTextSize(20);
                tenBottom.setVisibility(View.VISIBLE);
                break;
            default:
                distanceTwenty.setTextColor(context.getResources().getColor(R.color.color_font_333));
                distanceTwenty.setTextSize(20);
                tenBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示时从底部移入的动画
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // The animation is attached before super.showAtLocation adds the view, so it plays as the
        // popup appears.
        mMenuView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }
}
