/*
 * Shows a product detail screen, with extra version, release time and language fields for the
 * "game" type. On first creation it inflates the layout, binds views and listeners, then renders a
 * product handed in through setProduct, or builds a placeholder holding only id and type and posts
 * a product query behind a loading dialog. Every server call builds a JSON body with a command,
 * client OS, version, account (the login account, or the MAC from UserPrefs when the account is
 * empty) and product id, and posts it with a callback object that is given this fragment.
 * setProduct must run before the view is first created, because initData reads what it stores.
 * onResume re-queries collection status and comments, while release and onDestroy cancel the
 * tracked requests and drop the cached head image.
 */
package com.norrotix.finger.goods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.CommentParser.Comment;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.shake.ShakeCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsDetailGameFragment extends BaseFragment{
    private View rootView;
    LinearLayoutSimilarGood similarGoodsView;
    ImageView collectionIcon;
    private ImageView headimg;
    private ImageView iv_thumbnail;
    
    private TextView tv_install, tv_popularity, tv_name, tv_type, tv_verson,
            tv_time, tv_language, tv_size, tv_appraise, tv_gold;
    TextView tv_detail, tv_more;
    private TextView tv_noappraise;     // 没有评价
    private LinearLayout layout_appraise;
    /**
     * Comment rows inflated so far, in the same order as their children in layout_appraise.
     * showComments reuses them by index and only ever grows this list, hiding rows it does not
     * need; release is what empties it.
     */
    private ArrayList<View> list_appraise = new ArrayList<View>();
    private View layout_more;
    private View layout_detail;
    Product product;

    Context context;
    /**
     * showComments compares this against the number of comments it is given. It stays 0 unless set
     * from outside this class, and at 0 the "all comments" link stays hidden.
     */
    int totalComment = 0;       // 总评论数

    private String productId;
    private String productType;
    ShakeCallback shakeInfo;
    String sourceTag;

    /**
     * One listener instance serves every clickable view in setClickListeners, so it has to tell
     * the views apart itself.
     */
    View.OnClickListener goodsdetailOnClickListener = new GoodsDetailGameClickListener(this);
    /**
     * When true, updateDescription limits the description to three lines and shows the "more"
     * label; when false it shows the collapse label.
     */
    boolean collapsed = true;
    /**
     * Only these three requests are kept in fields, so they are the only ones cancelRequests can
     * cancel. The buy, add, delete and product requests live only in local variables.
     */
    private HttpRequest similarRequest;
    private HttpRequest collectionRequest;
    private HttpRequest commentRequest;
    GiveUpAwardDialog purchaseDialog;

    private ProgressCircleDialog loadingDialog;

    private int screenHeight;
    private int screenWidth;
    /**
     * Nothing here sets this back to true, so after the first call of updateDescription that
     * passes the check, later calls do nothing, even when collapsed has changed.
     */
    private boolean descriptionPending = true;     // 描述的行数只调整一次
    UserPrefs userPrefs;
    boolean loading = false;
    
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TYPE = "extra_type";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // rootView outlives view recreation, so the full build runs only once. Later calls only
        // redisplay the images, because releaseResources clears them while keeping the views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_goodsdetail_game, viewGroup, false);
            bindViews();
            setClickListeners();
            initData();
        } else if (product != null) {
            showImages();
        }
        // A kept rootView can still be attached to the container from the previous view. Detaching
        // it first avoids the IllegalStateException that ViewGroup.addView throws for a child that
        // already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews() {
        headimg = (ImageView) rootView.findViewById(R.id.iv_headimg);
        tv_install = (TextView) rootView
                .findViewById(R.id.tv_install);
        tv_popularity = (TextView) rootView
                .findViewById(R.id.tv_popularity);
        tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
        tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        layout_more = rootView.findViewById(R.id.layout_more);
        collectionIcon = (ImageView) rootView.findViewById(R.id.view_collection);
        tv_noappraise = (TextView) rootView.findViewById(R.id.tv_nocomment);


        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        iv_thumbnail = (ImageView) rootView.findViewById(R.id.iv_thumbnail);
        tv_size = (TextView) rootView.findViewById(R.id.tv_size);
        tv_appraise = (TextView) rootView.findViewById(R.id.tv_appraise);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        tv_verson = (TextView) rootView.findViewById(R.id.tv_verson);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_language = (TextView) rootView.findViewById(R.id.tv_language);
        layout_appraise = (LinearLayout) rootView.findViewById(R.id.layout_appraise);
        similarGoodsView = (LinearLayoutSimilarGood) rootView.findViewById(R.id.id_similar);
        layout_detail = rootView
                .findViewById(R.id.layout_product_detail);
        tv_gold = (TextView) rootView.findViewById(R.id.tv_gold);
        // The context is taken from the inflated view. setClickListeners, the dialogs and comment
        // inflation all use it, so bindViews must run before them.
        context = rootView.getContext();
    }

    private void setClickListeners() {
        // Every request builder reads userPrefs for the account, so no request can be sent before
        // this line has run.
        userPrefs = new UserPrefs(context);
        layout_more.setOnClickListener(goodsdetailOnClickListener);
        tv_appraise.setOnClickListener(goodsdetailOnClickListener);
        collectionIcon.setOnClickListener(goodsdetailOnClickListener);
        tv_install.setOnClickListener(goodsdetailOnClickListener);
        headimg.setOnClickListener(goodsdetailOnClickListener);

        rootView.findViewById(R.id.view_share).setOnClickListener(goodsdetailOnClickListener);
        rootView.findViewById(R.id.tv_addappraise).setOnClickListener(goodsdetailOnClickListener);
        rootView.findViewById(R.id.view_down).setOnClickListener(goodsdetailOnClickListener);
    }
    
    final void showLoading() {
        // The dialog is created lazily and then reused. It is not cancelable, so the user cannot
        // dismiss it with back while the product loads.
        if(loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }
    
    final void hideLoading() {
        // Does nothing if showLoading was never called.
        if(loadingDialog != null ) {
            loadingDialog.dismiss();
        }
    }
    
    public Product getProduct() {
        return product;
    }

    /**
     * product may be null; initData then uses only productId and productType to build a
     * placeholder and load the rest from the server.
     */
    public void setProduct(Product product, String productId, String productType, ShakeCallback shakeInfo, String sourceTag) {
        this.product = product;
        this.productId = productId;
        this.productType = productType;
        this.shakeInfo = shakeInfo;
        this.sourceTag = sourceTag;
    }

    private void initData() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        if (product != null) {
            showProduct(product);
        } else {
            // The placeholder carries only id and type. That is enough for loadProduct,
            // loadSimilar and queryCollection to fill productid (and type) before the details
            // arrive.
            product = new Product();
            product.id = productId;
            product.type = productType;
            showLoading();
            loadProduct();
        }
        ViewGroup.LayoutParams layoutParams = headimg.getLayoutParams();
        // The head image height is 450/800 of the screen height; for example, 1280 px gives
        // 1280*450/800 = 720. Multiplying first keeps integer division from truncating the ratio
        // to zero.
        layoutParams.height = screenHeight * 450 / 800;
        headimg.setLayoutParams(layoutParams);
        loading = false;
        // These run in both branches because they need only the id and type.
        loadSimilar();
        queryCollection();
    }
    
    private void createPurchaseDialog() {
        Resources res = getResources();
        // Built once and then reused by showPurchaseDialog. The confirm button carries the skip
        // text and the cancel button the login string, each with its own listener that is given
        // this fragment.
        purchaseDialog = new GiveUpAwardDialog(getActivity());
        purchaseDialog.setConfigText("跳过");
        purchaseDialog.setCancelText(res.getString(R.string.login));
        purchaseDialog.setHeadImage((Drawable) null);
        
        purchaseDialog.setContent("亲，下载会产生金币");
        purchaseDialog.setContent2("你还没登录的话，金币不能进入你的口袋里");
        purchaseDialog.setContent2TextColor(res.getColor(R.color.red_award));
        purchaseDialog.setConfigClickListener(new GoodsDetailGameDialogConfirmListener(this));
        purchaseDialog.setCancelClickListener(new GoodsDetailGameLoginListener(this));
    }
    
    private void showPurchaseDialog() {
        if(purchaseDialog == null) {
            createPurchaseDialog();
        }
        purchaseDialog.show();
    }

    /**
     * 显示 商品详细内容
     * 
     * @param product
     */
    void showProduct(Product product) {
        if (product != null) {
            // product.size is treated as bytes. For example, 5,242,880 / 1,048,576 = 5.0, which
            // the pattern formats as "5.00MB"; 0.5 MB shows as "0.50" because the pattern always
            // keeps one integer digit and two decimals.
            double size = product.size / (double) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#####0.00");
            tv_size.setText(String.format(getResources().getString(R.string.size), df.format(size) + "MB"));
            
            tv_popularity.setText(String.format(
                    getResources().getString(R.string.popularity2), product.popularity));
            // Also hides the section when the detail is the literal text "null". In the other
            // branch only the text is set; the section's visibility is left as it is.
            if (product.detail == null || product.detail.length() == 0 || "null".equals(product.detail)) {
                layout_detail.setVisibility(View.GONE);
            } else {
                tv_detail.setText(product.detail);
            }
            // The concatenation makes a null name show as the text "null".
            tv_name.setText(product.name + "");

            // Only "game" fills version, time and language. "food" sets just the type label, and
            // any other type leaves tv_type as it is.
            if ("food".equals(product.type)) {
                // 种类为food
                tv_type.setText(getResources().getString(R.string.food));
            } else if ("game".equals(product.type)) {
                // 种类为game
                tv_type.setText(getResources().getString(R.string.game));
                tv_verson.setText(String.format(
                        getResources().getString(R.string.version),
                        product.version + ""));
                tv_time.setText(String.format(getResources().getString(R.string.time),
                        product.issue + ""));
                tv_language.setText(String.format(
                        getResources().getString(R.string.language),
                        product.language + ""));
            }

            showComments(product.comments);
            // returnScore gets a leading plus sign, so 20 shows as "+20".
            tv_gold.setText("+" + product.returnScore);           // 金币

            showImages();
            // Runs after all content is set, so a product shown again starts at the top.
            scrollToTop();
        }
    }

    /** The head picture and the icon; release() clears them, so a kept view shows them again. */
    private void showImages() {
        String imgUrl = product.image;

        // ImageLoader is a process-wide singleton; it is initialized with the default
        // configuration only if nothing has initialized it yet, the same check releaseResources
        // makes.
        ImageLoader loader = ImageLoader.getInstance();
        if(!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        loader.displayImage(imgUrl, headimg);
        
        // The head image is always requested, while the icon is requested only when present.
        if(product.icon != null) {
            ImageLoader.getInstance().displayImage(product.icon, iv_thumbnail);
        }
    }

    /**
     * 显示评论内容
     * 
     * @param comments 评论列表
     */
    void showComments(ArrayList<Comment> comments) {
        // With no comments the placeholder text is shown, and both the list and the "all comments"
        // link are hidden.
        if (comments == null || comments.size() == 0) {         // 没有评论
            tv_noappraise.setVisibility(View.VISIBLE);
            layout_appraise.setVisibility(View.GONE);
            tv_appraise.setVisibility(View.GONE);
        } else {            //有评论消息

            layout_appraise.setVisibility(View.VISIBLE);
            tv_noappraise.setVisibility(View.GONE);

            // Example: a first call with 5 comments inflates 5 rows; a later call with 2 fills
            // rows 0 and 1 and the second loop hides rows 2 to 4.
            for (int i = 0; i < comments.size(); i++) {
                if (i >= list_appraise.size()) {            // 评论添加view
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    View view = mInflater
                            .inflate(R.layout.view_appriase_listitem, null);
                    list_appraise.add(view);
                    layout_appraise.addView(view);
                }
                View view = list_appraise.get(i);
                Comment comment = comments.get(i);
                showCommentItem(view, comment);
            }
            for (int i = comments.size(); i < list_appraise.size(); i++) {
                list_appraise.get(i).setVisibility(View.GONE);
            }
        }

        // 总评论数多于当前显示的评论数时，显示“全部评论”
        if (comments != null && totalComment > comments.size()) {
            tv_appraise.setText(String.format(getResources().getString(R.string.allAppraise),
                    totalComment));
            tv_appraise.setVisibility(View.VISIBLE);
        } else {
            tv_appraise.setVisibility(View.GONE);
        }
    }

    /**
     * 请求评论列表
     */
    private void requestComments() {

        // A new request is made only when there is none yet or the last one is neither running nor
        // pending, so repeated onResume calls do not stack comment requests.
        if (commentRequest == null || (!commentRequest.isRunning() && !commentRequest.isPending())) {

            commentRequest = new HttpRequest(new GoodsDetailGameCommentCallback(this));
            JSONObject request = new JSONObject(); // 上传的数据
            // Each put has its own try block, so a failing key leaves the remaining keys to be
            // added.
            try {
                request.put("command", "getcomment");
            } catch (Exception e) {
            }
            try {
                request.put("clientos", "android");
            } catch (Exception e) {
            }
            try {
                request.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }
            try {
                // An empty account string selects the device MAC, so a user who is not logged in
                // is still identified.
                if ("".equals(userPrefs.getAccount())) {
                    request.put("account", userPrefs.getMac());
                } else {
                    request.put("account", userPrefs.getAccount());
                }
            } catch (Exception e) {
            }
            try {
                request.put("productid", product.id);
            } catch (Exception e) {
            }
            try {
                // Always asks from index 0, the start of the list.
                request.put("startindex", 0);
            } catch (Exception e) {
            }

            commentRequest.post("http://www.shop.example/app142/", request.toString());
        }
    }

    public void scrollToTop() {
        // The ScrollView is looked up on each call rather than held in a field.
        ScrollView sc = ((ScrollView) rootView
                .findViewById(R.id.scrollview));
        sc.scrollTo(0, 0);
    }

    /**
     * 显示 单个评论
     * @param view view/view_appriase_listitem/
     * @param comment 单个评论内容
     */
    private void showCommentItem(View view, Comment comment) {
        // A null comment hides its row instead of showing empty text.
        if (comment == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TextView username = (TextView) view
                    .findViewById(R.id.listitem_username);
            TextView date = (TextView) view.findViewById(R.id.listitem_date);
            TextView content = (TextView) view
                    .findViewById(R.id.tv_listitem_content);
            
            String userName = comment.name;
            try {
                // Keeps the first three characters plus an asterisk, so "zhangsan" becomes "zha*"
                // and "abc" becomes "abc*". A null name also throws and is caught, and then shows
                // as "null" through the concatenation below.
                userName = userName.substring(0, 3) + "*";
            } catch (Exception e) {
                // 用户名不足3位时保持原样
            }
            
            
            username.setText(userName + "");
            date.setText(comment.date);
            content.setText(comment.content);
        }
    }

    /**
     * 购买商品
     */
    final void buyProduct() {
        // The response goes to the website callback. This request is not kept in a field, so
        // leaving the page does not cancel it.
        HttpRequest ContactsRequest = new HttpRequest(new GoodsDetailGameWebsiteCallback(this));
        JSONObject request = new JSONObject(); // 上传的数据
        try {
            request.put("command", "buyproduct");
        } catch (Exception e) {
        }
        try {
            request.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            request.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if ("".equals(userPrefs.getAccount())) {
                request.put("account", userPrefs.getMac());
            } else {
                request.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            request.put("productid", product.id);
        } catch (Exception e) {
        }

        ContactsRequest.post("http://www.shop.example/app142/", request.toString());
    }

    /**
     * 添加收藏
     */
    final void addCollection() {
        // The response goes to the collect callback; the request is not tracked for cancellation.
        HttpRequest AddRequest = new HttpRequest(new GoodsDetailGameCollectCallback(this));

        JSONObject request = new JSONObject(); // 上传的数据
        try {
            request.put("command", "addcollection");
        } catch (Exception e) {
        }
        try {
            request.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            request.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if ("".equals(userPrefs.getAccount())) {
                request.put("account", userPrefs.getMac());
            } else {
                request.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            request.put("productid", product.id);
        } catch (Exception e) {
        }
        AddRequest.post("http://www.shop.example/app142/", request.toString());
    }

    /**
     * 请求是否收藏了 这个商品
     */
    private void queryCollection() {
        // Called from initData and again on every onResume. The field keeps only the latest
        // request, and that is the one cancelRequests cancels.
        collectionRequest = new HttpRequest(new GoodsDetailGameCollectStatusCallback(this));

        JSONObject requestString = new JSONObject(); // 上传的数据

        try {
            requestString.put("command", "lookcollected");
        } catch (Exception e) {
        }
        try {
            requestString.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            requestString.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if ("".equals(userPrefs.getAccount())) {
                requestString.put("account", userPrefs.getMac());
            } else {
                requestString.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            requestString.put("productid", product.id);
        } catch (Exception e) {
        }

        collectionRequest.post("http://www.shop.example/app142/", requestString.toString());
    }

    /**
     * 取消收藏该产品
     */
    final void deleteCollection() {
        HttpRequest deleteRequest = new HttpRequest(new GoodsDetailGameCancelCollectCallback(this));

        JSONObject request = new JSONObject(); // 上传的数据
        try {
            // The account is put first here, which makes no difference to the server because JSON
            // object keys are unordered.
            if ("".equals(userPrefs.getAccount())) {
                request.put("account", userPrefs.getMac());
            } else {
                request.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            request.put("command", "deletecollection");
        } catch (Exception e) {
        }
        try {
            request.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            request.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            request.put("productid", product.id);
        } catch (Exception e) {
        }

        deleteRequest.post("http://www.shop.example/app142/", request.toString());
    }

    /**
     * 获取 类似推荐 
     */
    private void loadSimilar() {
        similarRequest = new HttpRequest(new GoodsDetailGameRecommendCallback(this));
        JSONObject requestString = new JSONObject(); // 上传的数据
        try {
            requestString.put("command", "looksimilar");
        } catch (Exception e) {
        }
        try {
            requestString.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            requestString.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if ("".equals(userPrefs.getAccount())) {
                requestString.put("account", userPrefs.getMac());
            } else {
                requestString.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            requestString.put("productid", product.id);
        } catch (Exception e) {
        }
        try {
            // Unlike the other requests, this one also sends the product type. A null type leaves
            // the key out, since JSONObject.put with a null value removes the mapping.
            requestString.put("type", product.type);
        } catch (Exception e) {
        }
        similarRequest.post("http://www.shop.example/app142/", requestString.toString());
    }
    
    private void loadProduct() {
        // The product response is handled by the info callback. initData has already shown the
        // loading dialog before this request is sent.
        HttpRequest productRequest = new HttpRequest(new GoodsDetailGameInfoCallback(this));
        JSONObject requestString = new JSONObject(); // 上传的数据
        try {
            requestString.put("command", "lookproduct");
        } catch (Exception e) {
        }
        try {
            requestString.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            requestString.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if ("".equals(userPrefs.getAccount())) {
                requestString.put("account", userPrefs.getMac());
            } else {
                requestString.put("account", userPrefs.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            requestString.put("productid", product.id);
        } catch (Exception e) {
        }

        productRequest.post("http://www.shop.example/app142/", requestString.toString());
    }
    
    /**
     * 刷新 描述
     */
    public void updateDescription(boolean animate) {
        // The isAdded check matters because getResources on a detached fragment throws
        // IllegalStateException. getLineCount returns 0 before tv_detail is laid out, which lands
        // in the three-or-fewer branch and hides the toggle, so call this after layout.
        if (descriptionPending && isAdded()) {         // 只会设置一次
            if (tv_detail.getLineCount() <= 3) {
                layout_more.setVisibility(View.GONE);
            } else {
                if (collapsed) {
                    tv_more.setText(getResources().getString(R.string.moreDetail));
                    tv_more.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_arrow_down2), null);

                    // The collapsed state shows three lines with a down arrow; the expanded state
                    // uses 1000 lines, which in practice removes the limit.
                    tv_detail.setMaxLines(3);
                } else {
                    tv_more.setText("" + getResources().getString(R.string.handup));
                    tv_more.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_arrow_top_gray2), null);
                    tv_detail.setMaxLines(1000);
                }
            }
            // Cleared on every path, including the one that hides the toggle.
            descriptionPending = false;
        }
    }
    
    private void clearImages() {
        // Only the drawables are dropped; the views stay bound, so showImages can fill them again.
        collectionIcon.setImageDrawable(null);
        headimg.setImageDrawable(null);
        iv_thumbnail.setImageDrawable(null);
    }
    
    /**
     * 取消所有未完成的网络请求
     * 关闭这个页面的时候调用
     */
    private void cancelRequests() {
        if(collectionRequest != null) {
            // Each request is cancelled, interrupting it if it is running, and then nulled, so
            // requestComments builds a fresh request next time instead of checking a cancelled
            // one.
            collectionRequest.cancel(true);
            collectionRequest = null;
        }
        
        if(similarRequest != null) {
            similarRequest.cancel(true);
            similarRequest = null;
        }
        
        if(commentRequest != null) {
            commentRequest.cancel(true);
            commentRequest = null;
        }
    }
    
    private void releaseViews() {
        similarGoodsView = null;
        collectionIcon = null;
        headimg = null;
        iv_thumbnail = null;
        tv_appraise = null;
        tv_detail = null;
        tv_install = null;
        tv_language = null;
        tv_more = null;
        tv_name = null;
        tv_noappraise = null;
        tv_popularity = null;
        tv_size = null;
        tv_time = null;
        tv_type = null;
        tv_verson = null;
        layout_detail = null;
        
    }
    
    private void releaseResources() {
        cancelRequests();
        String imgUrl = product.image;

        ImageLoader loader = ImageLoader.getInstance();
        if(!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        
        // The bitmap is fetched before it is removed from the cache. If it was never cached, get
        // returns null and recycle throws, which the catch below absorbs.
        Bitmap bitmap = loader.getMemoryCache().get(imgUrl);
        ImageLoader.getInstance().getMemoryCache().remove(imgUrl);
        
        try {
            bitmap.recycle();
        } catch(Exception e) {
            // 缓存中可能没有该图片
        }
        
        // The views are kept: GoodsDetailActivity shows this fragment again on back from a nested
        // detail, and release() and onDestroy both come through here.
        clearImages();
        // Only asks the VM to collect; it does not force a collection.
        System.gc();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the collection state and comments reflect changes made on other
        // screens.
        queryCollection();   // 收藏
        // initData always sets product, so this is false only when the view was never built.
        if(product != null) {
            requestComments();      // 请求评论内容
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        
        // Dismissed before releasing, so the dialog window does not stay attached to an activity
        // that is going away.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        releaseResources();
        super.onDestroy();
    }

    public void release() {
        // Beyond releaseResources, this also releases the similar goods view and detaches and
        // forgets every comment row, so the next showComments inflates new rows.
        releaseResources();
        if (similarGoodsView != null) {
            similarGoodsView.release();
        }
        for (View view : list_appraise) {
            layout_appraise.removeView(view);
        }
        list_appraise.clear();
    }

}
