/*
 * A ListView that adds a pull-down refresh header and a footer, and moves the header through a
 * small state machine. The header is inflated, measured and hidden by a negative top padding equal
 * to its height; the footer is inflated and measured the same way. onScroll records the first
 * visible position, and onTouchEvent uses it to start a pull only at the top; both scroll
 * callbacks are forwarded to the listener. Touch handling works only after setListener. A release
 * past the threshold calls onRefresh, and the caller ends the refresh with onRefreshComplete or an
 * alias, which also hides the footer.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrotix.finger.R;

import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {  
    /** ListView标记 */
    private static final String VIEW_TAG = "listview";
  
    /** 释放以刷新 */
    private static final int STATE_RELEASE = 0;
    /** 下拉刷新 */
    private static final int STATE_PULL = 1;
    /** 正在刷新 */
    private static final int STATE_REFRESHING = 2;
    /** 刷新完毕 */
    private static final int STATE_DONE = 3;
    /** 其他状态用于取消正在刷新或不能刷新状态 */
    private static final int STATE_OTHER = 4;
     
    /** 缺省状态 */
    private static final int DEFAULT_STATE = STATE_DONE;
  
    /** 头部视图 */
    private LinearLayout headerView;
    /** 尾部视图 */
    private View footerView;
  
    /** 头部展示箭头标记 */
    private ImageView arrowImage;
    /** 头部进度条 */
    private ProgressBar progressBar;
    
    /** 头部提示文字 */
    private TextView pullText;
    /** 头部最后更新文字提示 */
    private TextView lastUpdatedText;
    /** 尾部提示文字 */
    private TextView footerText;
    
    /**
     * Y of the touch where the current pull began; each move measures its distance from here.
     */
    private int startY;
    
    /** 第一个可见项的位置 */
    private int firstVisibleItem;
      
    /** 当前下拉状态 */
    private int state;
    
    /** 是否已翻转 */
    private boolean flipped;
    
    /** 开始滑动触发 */
    private boolean pullStarted;
    
    /** HeaderView宽度 */
    private int headerWidth;
    
    /** HeaderView高度 */
    private int headerHeight;
    
    /** FooterView宽度 */
    private int footerWidth;
    
    /** FooterView高度 */
    private int footerHeight;
    
    /** 箭头翻转动画 */
    private RotateAnimation flipAnimation;
    
    /** 箭头反转动画 */
    private RotateAnimation reverseAnimation;
  
    /** 布局加载器 */
    private LayoutInflater inflater;
    
    /** 刷新与滚动监听 */
    private PullRefreshListener listener;
    
    /** 是否已设置监听，未设置时不处理下拉 */
    private boolean hasListener;
  
    public PullToRefreshListView(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public PullToRefreshListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    private void init(Context context) {  
        
        // Sets the inflater and the header and footer views, then starts in STATE_DONE with pull
        // handling off until setListener is called.
        this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);  
        
        /** 添加头部刷新元素  */
        headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
        /* 箭头 */
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        arrowImage.setMinimumHeight(50);
        /* 刷新菊花 */
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        /* 刷新文字提示 */
        pullText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        /* 刷新时间 */
        lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        /* 测量头部刷新元素 宽、高 */  
        measureView(headerView);
        /* 获取头部刷新元素高度宽度 */
        headerHeight = headerView.getMeasuredHeight();
        // The header must be measured before layout so its height is known for the hiding padding.
        headerWidth = headerView.getMeasuredWidth();
        /* 头部刷新元素隐藏 */
        headerView.setPadding(0, -1 * headerHeight, 0, 0);  
        headerView.invalidate();  
        // Added as a non-selectable header with no data object.
        this.addHeaderView(headerView, null, false);
        
        /** 添加尾部视图与文字 */
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer, null);
        /* 刷新文字提示 */
        footerText = (TextView) footerView.findViewById(R.id.pull_to_refresh_text);
        /* 测量尾部刷新元素 宽、高 */  
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        footerWidth = footerView.getMeasuredWidth();
        // The footer is added visible; it is only hidden by setFooterVisible(false) or when a
        // refresh completes.
        this.addFooterView(footerView, null, false);
  
        /** 滑动监听 */
        this.setOnScrollListener(this);  
  
        /** 箭头向上翻转动画 */
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        flipAnimation.setInterpolator(new LinearInterpolator());
        
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        
        /** 箭头向下还原动画 */
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        reverseAnimation.setInterpolator(new LinearInterpolator());
        
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
          
        state = DEFAULT_STATE;   
        
        hasListener = false;
    }  
  
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {  
        // Stored for onTouchEvent, which starts a pull only when position 0 (the header) is the
        // first visible item.
        this.firstVisibleItem = firstVisibleItem;  
        if(null!=listener) listener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }  
  
    /** 滚动状态改变时调用 */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(null!=listener) listener.onScrollStateChanged2(view, scrollState);
    }
  
    /**
     * 重置字体颜色
     */
    public void resetTextColor() {  
    	// Unlike setTextColor, this also colours the footer text.
    	pullText.setTextColor(getResources().getColor(R.color.white));
    	lastUpdatedText.setTextColor(getResources().getColor(R.color.white));
    	footerText.setTextColor(getResources().getColor(R.color.white));
    }
    
    public void setTextColor(int color) {
    	pullText.setTextColor(color);
    	lastUpdatedText.setTextColor(color);
    }
  
    /** 重写OnTouchEvent来监视用户的Touch事件 */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
    	
    	// Without a listener, touches go straight to the normal ListView handling.
    	if(hasListener)
    	{
	        switch (event.getAction()) {
	        	case MotionEvent.ACTION_DOWN:
	        		// Starts a pull only once per gesture and only at the top of the list.
	        		if (firstVisibleItem == 0 && !pullStarted) {
	        			pullStarted = true;
	                    startY = (int) event.getY();
	                }
	        		break;
	            case MotionEvent.ACTION_UP:
	            
	            	// A release during a refresh does not change the state; a pull that did not
	            	// reach the threshold snaps back, and one that did starts the refresh.
	            	if (STATE_REFRESHING != state && STATE_OTHER != state) {  
	                    if (state == STATE_PULL) {  
	                        state = STATE_DONE;
	                        updateHeader();
	                    }  
	                      
	                    if (state == STATE_RELEASE) {  
	                        state = STATE_REFRESHING;
	                        updateHeader();
	                        notifyRefresh();
	                    }  
	                }  
	                // Cleared on every release so the next gesture records a fresh start point.
	                pullStarted = false;
	                flipped = false;  
	                break;  
	                
	            case MotionEvent.ACTION_MOVE:  
	                int y = (int) event.getY();
	                // Covers a gesture that began mid-list and scrolled up to the top: the start
	                // point is taken here instead.
	                if (!pullStarted && firstVisibleItem == 0) {
	                    pullStarted = true;
	                    startY = y;
	                }
	                  
	                // The header follows the finger at a third of its travel, in integer division.
	                // With headerHeight 60, a 90 px drag gives padding -30 (STATE_PULL), 180 px
	                // reaches the threshold (STATE_RELEASE), and 240 px gives padding 20.
	                if (state != STATE_REFRESHING && pullStarted && state != STATE_OTHER) {  
	        /** 如果当前状态为 开始拉 或 准备释放 状态，设置其第一行可见，去掉dummy行。因为下拉状态是通过padding高度来实现的 */
	                    if (state == STATE_RELEASE) {  
	                        // Keeps the list at the top while the header is pulled open by
	                        // padding.
	                        this.setSelection(0);
	                        /** 如果y方向滑动距离不满足拉动条件，设置为下拉刷新状态。头部视图渐渐进去 */
	                        if (((y - startY) / 3 < headerHeight) && (y - startY) > 0) {  
	                            state = STATE_PULL;
	                            updateHeader();
	                          
	                        } else if (y - startY <= 0) {
	              /** 如果当前头部按钮显示状态，但是Y方向（y - startY）小于0。说明用户在上拉 */
	                            state = STATE_DONE;
	                            updateHeader();
	                        }  
	                          
	                    }  
	                      
	                    /** 如果开始拉动，更新头部视图 */
	                    if (state == STATE_PULL) {  
	                        this.setSelection(0);
	              /** 如果y方向满足拉动条件，头部完全进入，箭头翻转向上，文字->释放刷新状态 */
	                        if ((y - startY) / 3 >= headerHeight) {  
	                            state = STATE_RELEASE;  
	                            // Marks that the arrow was flipped, so a later fall back to
	                            // STATE_PULL plays the reverse animation.
	                            flipped = true;  
	                            updateHeader();  
	                        } else if (y - startY <= 0) {
	              /** 如果当前头部按钮显示状态，但是Y方向（y - startY）小于0。说明用户在上拉 */
	                            state = STATE_DONE;
	                            updateHeader();
	                        }  
	                    }  
	                      
	                    /** 更新done状态 */
	                    if (state == STATE_DONE) {  
	                        // From the hidden state, any downward drag past the start point begins
	                        // a new pull.
	                        if (y - startY > 0) {
	                            state = STATE_PULL;
	                            updateHeader();
	                        }  
	                    }  
	                      
	                    /** 以下两中状态，更新头部padding高度，使其显示出来  */
	                    if (state == STATE_PULL) {
	                        // Both formulas give headerHeight subtracted from a third of the drag;
	                        // they differ only in which state applies.
	                        headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);  
	                    }  
	                    if (state == STATE_RELEASE) {
	                        headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);  
	                    } 
	                }  
	                break;  
	        }  
    	}
  
        return super.onTouchEvent(event);  
    }  
    
    /**
     * 更新头部视图，主要是 箭头翻转动画、文字说明 切换
     */
    private void updateHeader() {  
        // Only sets the views for the current state; callers change state first. STATE_OTHER has
        // no case here.
        switch (state) {  
            /** 释放可以刷新 */
            case STATE_RELEASE:  
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pullText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.GONE);
                arrowImage.clearAnimation();  
                arrowImage.startAnimation(flipAnimation);
                pullText.setText(getResources().getString(R.string.pull_to_refresh_release_label));  
                break;  
      
            case STATE_PULL://下拉可以刷新
                progressBar.setVisibility(View.GONE);
                pullText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.GONE);
                arrowImage.clearAnimation();  
                arrowImage.setVisibility(View.VISIBLE);
                // The reverse animation plays only when returning from STATE_RELEASE; flipped is
                // cleared so it plays once.
                if (flipped) {  
                    flipped = false;  
                    arrowImage.clearAnimation();  
                    arrowImage.startAnimation(reverseAnimation);  
                }  
                pullText.setText(getResources().getString(R.string.pull_to_refresh_pull_label));  
                break;  
      
            case STATE_REFRESHING: //正在刷新……
            	// Zero padding keeps the whole header visible while refreshing.
            	headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();  
                arrowImage.setVisibility(View.GONE);
                pullText.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                lastUpdatedText.setVisibility(View.GONE);
                break;  
      
            case STATE_DONE:  
                // Hides the header again by its measured height.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);  
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();  
                arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow); 
                pullText.setText(getResources().getString(R.string.pull_to_refresh_pull_label));  
                lastUpdatedText.setVisibility(View.GONE);
                break;  
        }  
    }  
    
    /**
     * 设置刷新与滚动监听
     */
    public void setListener(PullRefreshListener listener) {
		this.listener = listener;
		// Turns on pull handling in onTouchEvent; onScroll forwarding already checks for null.
		hasListener = true;
	}
  
    /**
     * 当刷新完成后调用
     */
    public void onRefreshComplete() {
        // The header is set back to hidden and stamped with the current time in the default
        // locale's format.
        state = STATE_DONE;  
        lastUpdatedText.setText(getResources().getString(R.string.pull_to_last_refresh_label) + new Date().toLocaleString());  
        updateHeader();
        setFooterVisible(false);
    }

    // The names other parts call onRefreshComplete under.

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoading() {
        onRefreshComplete();
    }

    public void onLoadComplete() {
        onRefreshComplete();
    }

    public void finishLoading() {
        onRefreshComplete();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Shows the refreshing header without calling onRefresh.
            state = STATE_REFRESHING;
            updateHeader();
        } else {
            onRefreshComplete();
        }
    }
    
    /**
     * 设置尾部视图可视
     */
    public void setFooterVisible(boolean isVisible){
    	if(isVisible){
    		footerView.setPadding(0, 0, 0, 0);
    		footerView.setVisibility(View.VISIBLE);
    	}else{
    		// A negative top padding of the footer's measured height, together with GONE, removes
    		// it from view.
    		footerView.setPadding(0, -1 * footerHeight, 0, 0);
    		footerView.setVisibility(View.GONE);
    	}
    }
      
    /** 通知外面顶部刷新已经开始 */
    private void notifyRefresh() {  
        // Called only when a release moves the state from STATE_RELEASE to STATE_REFRESHING.
        if (null != listener) {  
        	listener.onRefresh();  
        }  
    }
  
    /** 测量视图 宽、高 */
    private void measureView(View view) {  
        ViewGroup.LayoutParams p = view.getLayoutParams();  
        if (p == null) {  
            // Views inflated without a parent have no params, so full width and wrap-content
            // height are assumed.
            p = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
        // A fixed width gives an exact spec; FILL_PARENT or WRAP_CONTENT against a zero,
        // unspecified parent gives no size limit.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);  
        int height;  
        int tempHeight = p.height;  
        // Only a positive fixed height is measured exactly; anything else lets the view take the
        // height its content needs.
        if (tempHeight > 0) {  
            height = MeasureSpec.makeMeasureSpec(tempHeight,  MeasureSpec.EXACTLY);  
        } else {  
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        view.measure(width, height);  
    }  
  
    /**
     *刷新与滚动监听接口
     */
    public interface PullRefreshListener {
    	/** 通知父窗口，下拉刷新状态 */
    	public void onRefresh();
    	/** 滚动 */
    	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    	/** 滚动状态改变时调用 */
        public void onScrollStateChanged2(AbsListView view, int scrollState);
    }

    /**
     * PullRefreshListener under the name some screens implement.
     */
    public interface PullToRefreshListener extends PullRefreshListener {
    }
    
	/**
	 * Stamps the last-update text with the current time before handing the adapter to ListView.
	 */
	public void setAdapterWithLastUpdate(BaseAdapter adapter)
    {
    	lastUpdatedText.setText(getResources().getString(R.string.pull_to_last_refresh_label) + new Date().toLocaleString());  
        super.setAdapter(adapter);
    }

    public void bindAdapter(BaseAdapter adapter) {
        setAdapterWithLastUpdate(adapter);
    }
}
