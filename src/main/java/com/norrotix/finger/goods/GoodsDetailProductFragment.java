/*
 * Shows one product's detail page inside a fragment: header image, price, promotion hints, reward
 * coins, category, description, comments and similar goods, and handles the buy, favourite,
 * write-comment and image-list actions. Data comes either from a Product passed in through
 * setArguments, which is bound at once, or from a lookproduct request sent when only an id and
 * type are known. Each network call builds a JSON body holding a command plus client, version and
 * account fields, posts it to one endpoint, and hands the answer to a listener object that holds
 * this fragment. onResume refreshes the image, favourite state, comments and similar goods each
 * time the page returns, while onDestroy and reset cancel the tracked requests and free the header
 * bitmap. setArguments and setPromotionType must be called before the view is first created, since
 * setupViews reads their values once.
 */
package com.norrotix.finger.goods;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GoodsDetailProductFragment extends BaseFragment {
    /**
     * Requests kept in fields so cancelRequests can stop them; the add-collection,
     * delete-collection and product-detail requests are local variables and are not tracked here.
     */
    private HttpRequest lookCollectedTask = null; // 查看是否已经收藏
    private HttpRequest similarTask = null; // 查看相似产品
    private HttpRequest clickTask = null; // 点击产品

    private HttpRequest commentTask = null; // 获取评论

    private final static String TAG = "GoodsDetailProductFragment";
    private int screenHeight;
    private int screenWidth;
    /**
     * Product shown on the page; when none is passed in, setupViews replaces it with a placeholder
     * holding only goodsId and goodsType until the detail request answers.
     */
    Product goodsInfo;
    private String goodsId;
    private String goodsType;
    ShakeCallback shakeItem;
    String pageSource;
    GiveUpAwardDialog hintDialog;
    private String promotionType;
    private UserPrefs preferences;
    private ProgressCircleDialog loadingDialog;

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }
    
    
    public Product getGoodsInfo() {
        return goodsInfo;
    }


    public void setArguments(Product product, String goodsId, String goodsType, ShakeCallback shakeItem, String pageSource) {
        this.goodsInfo = product;
        this.goodsId = goodsId;
        this.goodsType = goodsType;
        this.shakeItem = shakeItem;
        this.pageSource = pageSource;
    }

    /**
     * Inflated once and reused across onCreateView calls, so the views and injected fields survive
     * the fragment being shown again.
     */
    View rootView;
    Context context;

    @ViewInject(R.id.iv_collection)
    ImageView collectionIcon;

    @ViewInject(R.id.iv_headimg)
    private ImageView headImage;

    @ViewInject(R.id.tv_introduce)
    private TextView introText;

    @ViewInject(R.id.tv_price)
    private TextView priceText;

    @ViewInject(R.id.tv_detail)
    private TextView detailText;

    @ViewInject(R.id.tv_popularity)
    private TextView popularityText;

    @ViewInject(R.id.tv_buyOrDownload)
    private TextView buyButton;

    @ViewInject(R.id.tv_more)
    private TextView moreText;

    @ViewInject(R.id.layout_more)
    private View moreLayout;
    @ViewInject(R.id.id_similar)
    LinearLayoutSimilarGood similarGoods;
    @ViewInject(R.id.tv_nocomment)
    private TextView noCommentText;
    @ViewInject(R.id.tv_type)
    private TextView typeText;

    @ViewInject(R.id.tv_appraise)
    private TextView appraiseText;

    @ViewInject(R.id.layout_appraise)
    private LinearLayout appraiseLayout;

    @ViewInject(R.id.tv_gold)
    private TextView goldText;

    @ViewInject(R.id.tv_gold1)
    private TextView originalGoldText;

    @ViewInject(R.id.tv_hint1)
    private TextView hint1Text;

    @ViewInject(R.id.tv_hint2)
    private TextView hint2Text;

    /**
     * Pool of comment row views, grown by bindComments and emptied only by reset; rows beyond the
     * current comment count are hidden rather than removed.
     */
    private ArrayList<View> appraiseViews = new ArrayList<View>();
    /**
     * True means the collapsed state: detail limited to 3 lines with the more label. The first
     * click flips it to false, which expands the text.
     */
    private boolean moreExpanded = true;
    /**
     * Lets updateMoreButton run its line-count check only once.
     */
    private boolean needsMoreCheck = true;
    /**
     * Whether the product is in the user's favourites; it chooses between deletecollection and
     * addcollection when the icon is tapped, and setupViews resets it to false.
     */
    boolean collected = false;
    /**
     * Total shown in the all-appraise label; bindComments reads it but never changes it.
     */
    int commentCount = 0;
    @ViewInject(R.id.layout_product_detail)
    private View detailContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and injects. ViewUtils.inject fills the @ViewInject fields
        // and wires the @OnClick method, so initViews and setupViews must come after it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_goodsdetail_product, container,
                    false);
            ViewUtils.inject(this, rootView);
            initViews();
            setupViews();
        }

        // A cached rootView may still be attached to the old container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // 先从旧的父容器中移除，保证fragment不重叠显示
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        // context and preferences come from the inflated view and every request builder needs
        // them, so this runs before setupViews.
        this.context = rootView.getContext();
        preferences = new UserPrefs(context);
        // 原价的删除线
        originalGoldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void showLoading() {
        // Created lazily once and not cancelable, so the spinner stays until dismissLoading or
        // onDestroy closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Package-visible so other classes in this package can close the spinner; does nothing if it
     * was never created.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void setupViews() {
        // 获取屏幕尺寸
        screenHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
        // Free postage shows a fixed label in hint1; a discount shows hint2 with a strike-through,
        // ready for the market price that bindGoods fills in.
        if ("type_postagefree".equals(promotionType)) {
            hint1Text.setVisibility(View.VISIBLE);
            hint1Text.setText("包邮");
        } else if ("type_discount".equals(promotionType)) {
            hint2Text.setVisibility(View.VISIBLE);
            hint2Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            hint2Text.getPaint().setAntiAlias(true);
        }
        // A passed-in Product is bound at once; otherwise a placeholder with only id and type is
        // built so the request builders can read goodsInfo.id, and the spinner waits for the
        // lookproduct answer handled by ProductInfoListener.
        if (goodsInfo != null) {
            bindGoods(goodsInfo);
        } else {
            goodsInfo = new Product();
            goodsInfo.id = goodsId;
            goodsInfo.type = goodsType;
            showLoading();
            loadProductDetail();
        }

        // 头部大图的高度按屏幕高度的 450 / 800 设置
        ViewGroup.LayoutParams params = headImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1280-pixel screen gives 1280 *
        // 450 / 800 = 720, whereas 450 / 800 on its own would be 0.
        params.height = screenHeight * 450 / 800;
        headImage.setLayoutParams(params);
        collected = false;

    }

    // 初始化登录提示对话框
    private void initHintDialog() {
        // Built on first use by showHintDialog; the skip and login buttons hand control to
        // listener objects that hold this fragment.
        Resources mResources = rootView.getContext().getResources();
        hintDialog = new GiveUpAwardDialog(getActivity());
        hintDialog.setNegativeText("跳过");
        hintDialog.setPositiveText(mResources.getString(R.string.login));
        hintDialog.setIconDrawable((Drawable) null);
        hintDialog.setTitleText("亲，购买会产生金币");
        hintDialog.setMessageText("你还没登录的话，金币不能进入你的口袋里");
        hintDialog.setHighlightColor(mResources.getColor(R.color.red_award));
        hintDialog.setNegativeListener(new GoodsDetailProductDialogListener(this));
        hintDialog.setPositiveListener(new GoodsDetailProductLoginListener(this));
    }

    private void showHintDialog() {
        // Only the first call builds the dialog, so later calls reuse the same instance and its
        // listeners.
        if (hintDialog == null) {
            initHintDialog();
        }
        hintDialog.show();
    }

    void bindGoods(Product product) {// 绑定商品信息
        // Skips binding when there is no product or the fragment is detached, since every later
        // step touches views and resources.
        if (product == null || this.isDetached())
            return;
        // 友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        // Logs an analytics event keyed by product type, id, page source and current city each
        // time a product is bound.
        map.put("type", product.type);
        map.put("gid", product.id);
        map.put("pagesource", pageSource);
        map.put("location", preferences.getCurLocationCity());
        MobclickAgent.onEvent(rootView.getContext(), "event_good_count", map);

        // Only game products get the download label; every other type, null included, gets
        // buy-now.
        if ("game".equals(product.type)) {
            buyButton.setText(rootView.getContext().getResources().getString(R.string.download));
        } else {
            buyButton.setText(rootView.getContext().getResources().getString(R.string.buynow));
        }
        // The pattern gives two fixed decimals and at least one integer digit: 12.5 becomes 12.50
        // and 0.3 becomes 0.30.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        priceText.setText("￥" + decimalFormat.format(product.price));
        // Appending an empty string makes a null name display as the word null.
        introText.setText(product.name + "");
        // 绑定促销信息
        if ("type_discount".equals(promotionType)) {
            hint1Text.setText(product.discount + "折");
            hint2Text.setText("￥" + product.marketPrice);
        }
        // A null, empty or literal null-string detail hides the whole detail section.
        if (product.detail == null || product.detail.length() == 0 || "null".equals(product.detail)) {
            detailContainer.setVisibility(View.GONE);
        } else {
            detailText.setText(product.detail + "");
        }
        popularityText.setText(String.format(rootView.getContext().getResources()
                .getString(R.string.popularity2), product.popularity));
        Resources mResources = rootView.getContext().getResources();
        // Two coin figures appear only when a reward score is set and differs from the normal
        // return: returnScore 10 with rewardScore 15 shows a struck-through 返10 beside a
        // highlighted 返15, while rewardScore 0 or 10 shows only 返10 in the normal colour.
        if (product.rewardScore > 0 && product.rewardScore != product.returnScore) {
            // 存在优惠返币时，原返币显示删除线
            originalGoldText.setVisibility(View.VISIBLE);
            originalGoldText.setText(" 返" + product.returnScore);
            goldText.setText(" 返" + product.rewardScore);
            goldText.setTextSize(16);
            goldText.setTextColor(mResources.getColor(R.color.preferential_text));
        } else {
            // 只有普通返币
            originalGoldText.setVisibility(View.GONE);
            originalGoldText.setText("");
            goldText.setText(" 返" + product.returnScore);
            goldText.setTextSize(16);
            goldText.setTextColor(mResources.getColor(R.color.black_3d));
        }
        // Maps known type codes to localized category names; unknown or null types fall back to
        // the fixed 其它分类 label.
        if ("food".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.food));
        } else if ("elec".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.electronic));

        } else if ("game".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.game));

        } else if ("manclothing".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.manclothing));

        } else if ("womanclothing".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.womanclothing));

        } else if ("dailyproduct".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.dailyproduct));

        } else if ("makeup".equals(product.type)) {
            typeText.setText(rootView.getContext().getResources().getString(R.string.cosmetic));

        } else {
            typeText.setText("其它分类");
        }
        // Comments and image are bound, the scroll view reset to the top and a click recorded;
        // similar goods are requested only when none are shown yet and the type is known, since
        // that request sends the type.
        this.bindComments(product.comments);   // 展示评论
        this.loadImage();               // 绑定并且加载图片
        this.scrollToTop();             // 滑动到头部
        this.recordClick();             // 记录产品的点击量
        if (similarGoods.isEmpty() && product.type != null) {
            this.loadSimilarGoods();
        }
    }

    private void loadImage() {
        // 绑定并且加载头部图片
        if (goodsInfo != null) {
            // Does nothing without goodsInfo; otherwise shows goodsInfo.image in the header
            // through the image listener.
            String photoUrl = goodsInfo.image;
            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton that must be initialised before use, so a
            // default configuration is installed here if none exists yet.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
            imageLoader.displayImage(photoUrl, headImage, new GoodsDetailProductImageListener(this));
        }
    }

    void bindComments(ArrayList<Comment> comments) {
        // Returns early when detached because the method inflates rows and touches views.
        if (this.isDetached())
            return;

        // 评论列表
        if (comments == null || comments.size() == 0) {
            noCommentText.setVisibility(View.VISIBLE);
            appraiseLayout.setVisibility(View.GONE);
            appraiseText.setVisibility(View.GONE);
        } else {
            appraiseLayout.setVisibility(View.VISIBLE);
            noCommentText.setVisibility(View.GONE);
            // Rows are reused by index and the pool grows only as needed: with 5 pooled rows and 2
            // comments, rows 0 and 1 are rebound and rows 2 to 4 hidden; with no pooled rows and 3
            // comments, three rows are inflated and appended.
            for (int i = 0; i < comments.size(); i++) {
                if (i >= appraiseViews.size()) { // 如果评论不够，那么补充评论的view
                    // Inflated without a parent, then added both to the pool and to appraiseLayout
                    // so later calls can rebind it.
                    View newAppraise = LayoutInflater.from(context).inflate(
                            R.layout.view_appriase_listitem, null);
                    appraiseViews.add(newAppraise);
                    appraiseLayout.addView(newAppraise);
                }
                bindComment(appraiseViews.get(i), comments.get(i));
            }
            for (int i = comments.size(); i < appraiseViews.size(); i++) {
                appraiseViews.get(i).setVisibility(View.GONE);
            }
        }

        // The label shows commentCount, not the size of this list.
        if (comments != null && comments.size() > 0) {
            appraiseText.setText(String.format(rootView.getContext().getResources()
                    .getString(R.string.allAppraise), commentCount));
            appraiseText.setVisibility(View.VISIBLE);
        } else {
            appraiseText.setVisibility(View.GONE);
        }
    }

    public void scrollToTop() { // 定位到顶端
        // Looked up on each call rather than injected; the layout must hold a ScrollView with this
        // id.
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scrollview);
        scroll.scrollTo(0, 0);
    }

    private void bindComment(View view, Comment comment) {// 评论
        // A null entry in the list hides its row instead of showing blanks.
        if (comment == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TextView username = (TextView) view.findViewById(R.id.listitem_username);
            TextView date = (TextView) view.findViewById(R.id.listitem_date);
            TextView appraiseContent = (TextView) view.findViewById(R.id.tv_listitem_content);

            String nameStr = comment.name;
            // Masks characters 3 to 6 of the name: abcdefghij becomes abc****hij. Names shorter
            // than 7 characters make substring throw and stay unmasked through the catch; a null
            // name also lands in the catch and is shown as null.
            try {
                nameStr = nameStr.substring(0, 3) + "****"
                        + nameStr.substring(7, nameStr.length());
            } catch (Exception e) {
                // do nothing
            }
            username.setText(nameStr + "");
            date.setText(comment.date);
            appraiseContent.setText(comment.content);
        }

    }

    private void addCollection() { // 调用收藏API
        // Sends addcollection for the current product; the answer goes to
        // GoodsDetailProductCollectCallback.
        HttpRequest request = new HttpRequest(new GoodsDetailProductCollectCallback(this));
        JSONObject json = new JSONObject();
        // Each put sits in its own try block, so a key that JSONObject rejects is simply left out
        // while the others are still added.
        try {
            json.put("command", "addcollection");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            // The user is identified by the stored account, or by the stored MAC value when the
            // account is the empty string; each request builder here uses this rule.
            if ("".equals(preferences.getAccount()))
                json.put("account", preferences.getMac());
            else
                json.put("account", preferences.getAccount());
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();

        request.send("http://www.shop.example/app142/", jsonStr);
    }

    private void loadCollectionState() {// 调用查看是否收藏，
        // Kept in lookCollectedTask so cancelRequests can stop it; onResume sends this on every
        // resume and the answer goes to GoodsDetailProductCollectStatusCallback.
        lookCollectedTask = new HttpRequest(new GoodsDetailProductCollectStatusCallback(this));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "lookcollected");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            if ("".equals(preferences.getAccount()))
                json.put("account", preferences.getMac());
            else
                json.put("account", preferences.getAccount());
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();

        lookCollectedTask.send("http://www.shop.example/app142/", jsonStr);
    }

    private void loadSimilarGoods() {// 调用相似产品API
        // Skips the call while an earlier similar-goods request is pending or running, so
        // bindGoods and onResume together keep at most one in flight.
        if (similarTask != null && (similarTask.isRunning() || similarTask.isPending())) {
            return;
        }
        similarTask = new HttpRequest(new ProductSimilarListener(this));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "looksimilar");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            if ("".equals(preferences.getAccount()))
                json.put("account", preferences.getMac());
            else
                json.put("account", preferences.getAccount());
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        try {
            // Besides the product id, this request also sends the product type.
            json.put("type", goodsInfo.type);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();

        similarTask.send("http://www.shop.example/app142/", jsonStr);
    }

    private void loadProductDetail() {
        // Fetches the full product for the placeholder built in setupViews; ProductInfoListener
        // receives the answer.
        HttpRequest request = new HttpRequest(new ProductInfoListener(this));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "lookproduct");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            if ("".equals(preferences.getAccount()))
                json.put("account", preferences.getMac());
            else
                json.put("account", preferences.getAccount());
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();

        request.send("http://www.shop.example/app142/", jsonStr);
    }

    private void removeCollection() {
        // Same fields as addCollection but with the deletecollection command; the answer goes to
        // CollectionToggleListener.
        HttpRequest request = new HttpRequest(new CollectionToggleListener(this));
        JSONObject json = new JSONObject();
        try {
            if ("".equals(preferences.getAccount()))
                json.put("account", preferences.getMac());
            else
                json.put("account", preferences.getAccount());
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("command", "deletecollection");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();
        request.send("http://www.shop.example/app142/", jsonStr);
    }

    private void recordClick() {
        // Records a product click with the account and the product type;
        // GoodsDetailProductCallback receives the answer.
        clickTask = new HttpRequest(new GoodsDetailProductCallback(this));
        JSONObject json = new JSONObject();
        try {
            if ("".equals(preferences.getAccount())) {
                json.put("account", preferences.getMac());
            } else {
                json.put("account", preferences.getAccount());
            }

        } catch (Exception e) {
        }
        try {
            json.put("command", "playerclickproduct");
        } catch (Exception e) {
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            json.put("type", goodsInfo.type);
        } catch (Exception e) {
        }
        String jsonStr = json.toString();

        clickTask.send("http://www.shop.example/app142/", jsonStr);
    }

    private void loadComments() {
        // Skips the call while an earlier comment request is pending or running.
        if (commentTask != null && (commentTask.isPending() || commentTask.isRunning())) {
            return;
        }
        commentTask = new HttpRequest(new GoodsDetailProductCommentCallback(this));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "getcomment");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
            // ignore
        }
        try {
            if ("".equals(preferences.getAccount())) {
                json.put("account", preferences.getMac());
            } else {
                json.put("account", preferences.getAccount());
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            json.put("productid", goodsInfo.id);
        } catch (Exception e) {
            // ignore
        }
        try {
            // A start index of 0 asks for the comments from the first entry on.
            json.put("startindex", 0);
        } catch (Exception e) {
            // ignore
        }
        String jsonStr = json.toString();

        commentTask.send("http://www.shop.example/app142/", jsonStr);
    }

    // 对是否登录进行检测,isExperience 代表体验模式
    private boolean checkLogin(boolean isExperience) {
        // Returns false, letting the caller go on, when an account is stored or experience mode is
        // passed in; otherwise opens LoginActivity, shows a toast and returns true so the caller
        // stops.
        if (!"".equals(preferences.getAccount()) || isExperience) {
            return false;
        }
        // 进入登录界面
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        startActivity(intent);
        Toast.makeText(context,
                rootView.getContext().getResources().getString(R.string.loginFirst),
                Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * One handler for all listed ids, wired by ViewUtils.inject in onCreateView.
     */
    @OnClick({ R.id.tv_buyOrDownload, R.id.layout_buy, R.id.tv_addappraise, R.id.iv_collection,
            R.id.iv_headimg, R.id.tv_more, R.id.layout_more, R.id.tv_appraise })
    private void onClick(View view) {
        if (view.getId() == R.id.tv_appraise) {
            Intent intent = new Intent();
            intent.setClass(context, AppraiseListActivity.class);
            intent.putExtra(GoodsDetailProductFragment.EXTRA_PARAM, goodsInfo);
            startActivity(intent);

        } else if (view.getId() == R.id.tv_more || view.getId() == R.id.layout_more) { // 展开/收起详情
            // After the flip, true means collapsed to 3 lines and false means expanded to 1000
            // lines, the same meaning updateMoreButton uses.
            moreExpanded = moreExpanded ? false : true;
            if (moreExpanded) {
                moreText.setText(rootView.getContext().getResources().getString(R.string.moreDetail));
                moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, rootView.getContext()
                        .getResources().getDrawable(R.drawable.icon_arrow_down2), null);
                detailText.setMaxLines(3);
            } else {
                moreText.setText("" + rootView.getContext().getResources().getString(R.string.handup));
                moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, rootView.getContext()
                        .getResources().getDrawable(R.drawable.icon_arrow_top_gray2), null);
                detailText.setMaxLines(1000);
            }

        } else if (view.getId() == R.id.iv_headimg) { // 图片列表
            Intent intent = new Intent();
            intent.setClass(context, ImageListActivity.class);
            intent.putExtra(GoodsDetailProductFragment.EXTRA_PARAM, goodsInfo);
            startActivity(intent);

        } else if (view.getId() == R.id.iv_collection) { // 收藏
            // Experience mode counts as logged in for favourites.
            boolean toLogin = checkLogin(preferences.isExperience());
            if (toLogin) {
                return;
            }
            // The spinner stays up until a collection callback closes it; collected decides
            // whether the product is added or deleted.
            showLoading();
            // 调用API
            if (collected) {
                removeCollection();
            } else {
                addCollection();
            }

        } else if (view.getId() == R.id.tv_buyOrDownload) { // 购买
            // 弹出购买提醒界面
            if (preferences.getBoolean("issafehint", true)) {
                // While the issafehint preference is true, which is its default, the hint activity
                // is started with REQUEST_HINT and its result is handled in onActivityResult;
                // otherwise the buy page opens directly.
                Intent intent = new Intent();
                intent.setClass(context, GoodHintActivity.class);
                startActivityForResult(intent, REQUEST_HINT);
            } else {
                openBuy();
            }
        } else if (view.getId() == R.id.layout_buy) {

        } else if (view.getId() == R.id.tv_addappraise) {
            // Writing a comment requires a stored account; experience mode is not accepted here.
            boolean toLogin = checkLogin(false);
            if (toLogin) {
                return;
            }
            // 进入评论界面
            Intent intent = new Intent();
            intent.setClass(context, WriteAppraiseActivity.class);
            intent.putExtra(GoodsDetailProductFragment.EXTRA_PARAM, goodsInfo);
            startActivity(intent);
        }
    }

    // 购买URL
    private void openBuy() {
        // 友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        // Logs a buy event with type, id and city, then opens the product link in the in-app web
        // page.
        map.put("type", goodsInfo.type);
        map.put("gid", goodsInfo.id);
        map.put("location", preferences.getCurLocationCity());
        MobclickAgent.onEvent(rootView.getContext(), "event_buy", map);

        // 在内置网页中打开购买链接
        Intent intent = new Intent();
        intent.setClass(context, WebGoodsActivity.class);
        intent.putExtra(GoodsDetailProductFragment.EXTRA_PARAM, goodsInfo.link);
        startActivity(intent);
    }

    private void clearImage() {
        headImage.setImageDrawable(null);
    }

    private void cancelRequests() {
        // 取消正在进行的下载任务
        if (lookCollectedTask != null) {
            lookCollectedTask.cancel(true);
            lookCollectedTask = null;
        }
        if (similarTask != null) {
            similarTask.cancel(true);
            similarTask = null;
        }
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
        if (clickTask != null) {
            clickTask.cancel(true);
            clickTask = null;
        }

    }

    private void releaseImage() {
        // Dereferences goodsInfo, which setupViews sets once the view exists.
        String photoUrl = goodsInfo.image;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        }
        // 清理图片数据
        Bitmap bitmap = imageLoader.getMemoryCache().get(photoUrl);
        ImageLoader.getInstance().getMemoryCache().remove(photoUrl);
        try {
            bitmap.recycle();
        } catch (Exception e) {
        } finally {
            bitmap = null;
        }
        // The header is cleared right after recycling so the ImageView no longer holds the freed
        // bitmap.
        clearImage();
        if (similarGoods != null) {
            similarGoods.clearImages();

        }
        System.gc();

    }

    private void releaseResources() {
        // 取消所有正在进行的网络请求
        cancelRequests();
        // 释放图片
        releaseImage();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads the header, which release may have cleared, rechecks favourite state
        // and refreshes comments.
        loadImage();
        loadCollectionState();
        if (goodsInfo != null) {
            loadComments();
        }
        if (similarGoods != null) {
            // Rebinds similar goods with no new list; a request is sent only if the view is still
            // empty and the product type is known.
            similarGoods.bindData(null, shakeItem, pageSource);
            if (!similarGoods.isEmpty()) {
                return;
            }
            if (goodsInfo != null && goodsInfo.type != null) {
                loadSimilarGoods();
            }
        }
    }

    /**
     * Request code passed when starting the purchase hint activity.
     */
    public static final int REQUEST_HINT = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case REQUEST_HINT:
            preferences.setBoolean("issafehint", false);
            openBuy();
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the spinner before resources are released so no dialog outlives the fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        releaseResources();
        super.onDestroy();
    }

    public void reset() {
        // Frees requests and images, releases similar goods, then detaches and forgets each
        // comment row so the next bindComments inflates new ones.
        releaseResources();
        if (similarGoods != null) {
            similarGoods.release();
        }
        for (View appraiseView : appraiseViews) {
            if (appraiseView.getParent() != null) {
                ((ViewGroup) appraiseView.getParent()).removeView(appraiseView);
            }
        }
        appraiseViews.clear();
    }

    // 更新更多按钮状态

    public void updateMoreButton(boolean delay) {
        // Runs at most once and only while attached. Detail text of 3 lines or fewer hides the
        // more control; longer text gets the label, arrow and line limit matching moreExpanded.
        if (!needsMoreCheck || !isAdded())
            return;
        if (detailText.getLineCount() <= 3) {
            moreLayout.setVisibility(View.GONE);
        } else if (moreExpanded) {
            moreText.setText(rootView.getContext().getResources().getString(R.string.moreDetail));
            moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, rootView.getContext()
                    .getResources().getDrawable(R.drawable.icon_arrow_down2), null);
            detailText.setMaxLines(3);
        } else {
            moreText.setText("" + rootView.getContext().getResources().getString(R.string.handup));
            moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, rootView.getContext()
                    .getResources().getDrawable(R.drawable.icon_arrow_top_gray2), null);
            detailText.setMaxLines(1000);
        }
        needsMoreCheck = false;
    }

    /**
     * Intent extra key that carries the product, or its link for the web page, in each activity
     * this page starts.
     */
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TYPE = "extra_type";
}
