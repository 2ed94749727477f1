/*
 * A ListView with pull-to-refresh and click-to-load-more. onTouchEvent drives a four-state machine
 * (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that moves the header through its top
 * padding. Reaching REFRESHING calls onRefresh, and the caller must end it with onRefreshComplete.
 * A footer click calls onFoot, and the caller ends it with onLoadComplete or onLoadFinal. When no
 * refresh listener is set, all touch handling goes straight to ListView.
 */
package com.fentadex.industrialpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentadex.industrialpay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击加载更多的ListView
 * 头部(下拉刷新)在构造时加入，是列表的第0项；下拉由onTouchEvent驱动，不占用OnScrollListener，
 * 下拉的触摸也不交给ListView，所以不会被当作一次滚动。
 */
public class MyListView extends ListView {

	private static final String FOOT_MORE = "点击加载更多";
	private static final String FOOT_LOADING = "正在加载...";
	private static final String FOOT_FINAL = "已全部加载";

	private static final int RELEASE_TO_REFRESH = 0;// 松开刷新
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int DONE = 3;// 完成
	/**
	 * Pull distance is finger travel divided by 3. For example, a 240 px drag moves the header 80
	 * px.
	 */
	private static final int RATIO = 3;// 手指移动距离与头部下拉距离之比

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * This is measured once in the constructor and sets both the hidden offset and the release
	 * threshold.
	 */
	private int headContentHeight;

	private View footView;
	private TextView footTv;
	private ProgressBar footPb;

	private int state = DONE;
	/**
	 * A pull starts only once the start point is recorded, and only while the header (position 0)
	 * is visible.
	 */
	private boolean isRecored;// 是否记录了起点
	private int startY;
	private boolean isBack;// 从"松开刷新"退回"下拉刷新"

	private boolean enableOnMeasure = false;

	private OnRefreshListener refreshListener;
	private OnFootClickListener footClickListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.my_list_view_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is not laid out yet, so it is measured by hand here; without this step, its
		// height would read 0.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header's height hides it above the list.
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// The header is added as a non-selectable position 0, so list positions for data rows
		// start at 1.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.my_list_view_foot, null);
		footTv = (TextView) footView.findViewById(R.id.myListViewFootTv);
		footPb = (ProgressBar) footView.findViewById(R.id.myListViewFootPb);
		footTv.setText(FOOT_MORE);
		// 没有设置点击监听之前不显示"加载更多"
		footTv.setVisibility(View.GONE);
		footPb.setVisibility(View.GONE);
		// Without a listener, the click does nothing, so the footer stays blank and inert.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footClickListener != null) {
					footTv.setText(FOOT_LOADING);
					footPb.setVisibility(View.VISIBLE);
					footClickListener.onFoot();
				}
			}
		});
		addFooterView(footView, null, false);

		// The arrow turns 180 degrees about its centre, and fillAfter keeps it turned after the
		// animation ends.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start is recorded only when the list is at its top; a press further down is
				// left to normal scrolling.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				isBack = false;
				// Releasing before the threshold hides the header again, and releasing past it
				// starts a refresh. Both cases consume the event so it does not become a click.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
					return true;
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// This lets a drag that began lower in the list start a pull once the list scrolls
				// back to its top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				// While REFRESHING, moves skip this block and reach ListView, so the list scrolls
				// normally during a refresh.
				if (state != REFRESHING && isRecored) {
					// Worked example: with headContentHeight 60, a 90 px drag gives 30 and keeps
					// PULL_TO_REFRESH, while 180 px gives 60 and switches to RELEASE_TO_REFRESH.
					int distance = (y - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned at its top while the header is
						// being pulled.
						setSelection(0);
						if (distance < headContentHeight && distance > 0) {
							state = PULL_TO_REFRESH;
							// isBack makes changeHeaderViewByState play the reverse arrow
							// animation, because the pull is going back below the threshold.
							isBack = true;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (distance >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						if (distance > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
							// 下拉归头部所有，列表自身的触摸(滚动、点击)取消
							MotionEvent cancel = MotionEvent.obtain(event);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							// A copy of the event carrying CANCEL tells ListView to drop its own
							// tracking, so the pull is not also taken as a scroll or a tap.
							super.onTouchEvent(cancel);
							cancel.recycle();
						}
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// The header slides from hidden toward visible. For example, distance 80
						// with height 60 gives padding 20, and distance 30 gives -30.
						headView.setPadding(0, distance - headContentHeight, 0, 0);
						// Returning true keeps ListView from scrolling under the pull.
						return true;
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	// 根据状态改变头部
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// The reverse animation runs only when coming back from release. A fresh pull from
			// DONE leaves the arrow in its default direction.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 shows the whole header, where it stays until onRefreshComplete.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	// 测量头部高度
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A width spec of 0 with the params' width mode, and an unspecified height unless a fixed
		// height is set. This lets a wrap-content header report its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 刷新完成，头部收起并记下更新时间
	 */
	public void onRefreshComplete() {
		// The time is stamped in the yyyy-MM-dd HH:mm pattern, for example 2024-01-31 09:05.
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 加载完成，底部恢复为"点击加载更多"
	 */
	public void onLoadComplete() {
		footTv.setText(FOOT_MORE);
		footPb.setVisibility(View.GONE);
	}

	/**
	 * 已全部加载
	 */
	public void onLoadFinal() {
		// The footer stays clickable, so this only changes the text and hides the spinner.
		footTv.setText(FOOT_FINAL);
		footPb.setVisibility(View.GONE);
	}

	/**
	 * 与ScrollView嵌套时展开为全部高度
	 */
	public void setEnableOnMeasure(boolean enableOnMeasure) {
		this.enableOnMeasure = enableOnMeasure;
		// requestLayout applies the new measuring mode right away.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (enableOnMeasure) {
			// Same full-height measuring as in MyGridView; used only when setEnableOnMeasure(true)
			// has been called.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnFootClickListener(OnFootClickListener footClickListener) {
		this.footClickListener = footClickListener;
		// The "load more" text appears only once a listener exists, which matches the click
		// handler's null check.
		footTv.setVisibility(View.VISIBLE);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnFootClickListener {
		public void onFoot();
	}
}
