/*
 * Shows products as a two-column grid built from prebuilt row views. appendItems stores a batch in
 * items, then adds one header text view and one LinearLayout per pair of products to views,
 * binding each cell's text at that moment; getCount and getView serve from views, not items.
 * Images are not set during binding: the caller reports visible row positions through setRange and
 * refreshRange, and updateImages loads images for rows coming into range and clears them for rows
 * leaving it. recycleBitmaps, clearAll and release free cached bitmaps and drop the views.
 */
package com.norrotix.finger.goods;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <p>
 * Title: GoodsGridAdapter
 * </p>
 * <p>
 * Description: 网格布局商品列表的适配器
 * </p>
 */
public class GoodsGridAdapter extends BaseAdapter {

    /**
     * Tag put on every product row so updateImages can tell rows apart from the header text views
     * that share the views list.
     */
    private static final String tagData = "tag_data";
    /** 数据集合 **/
    ArrayList<Object> items = new ArrayList<>();
    /** 屏幕宽度(像素) **/
    private final int screenWidth;
    /** 当前显示的商品区域 **/
    private int rangeStart;
    /**
     * Together with rangeStart, the row positions last given to setRange; refreshRange treats them
     * as the range that was on screen before.
     */
    private int rangeEnd;
    /** 行视图 **/
    private ArrayList<View> views = new ArrayList<View>();
    /** 列数 **/
    private int columnCount = 2;
    /** 当前排序方式 **/
    String sortType;
    /** 当前推广类型 **/
    String promotionType;

    /**
     * Used for inflating, resources and image loader setup; release sets it to null, so no batch
     * can be appended or bound after release.
     */
    Activity activity;
    private boolean refreshing = false;

    public GoodsGridAdapter(Activity activity) {
        super();
        this.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
    }

    /**
     * 当前排序方式
     *
     * @param sortType
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * 当前推广类型
     *
     * @param pType
     */
    public void setPromotionType(String pType) {
        this.promotionType = pType;
    }

    /**
     * 删除一个item
     *
     * @param object
     */
    public void removeItem(final Object object) {
        if (items != null) {
            this.items.remove(object);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only records the range and loads no images. refreshRange reads these values but never
     * changes them, so the stored range moves only through this method.
     */
    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * 从集合读取商品
     *
     * @param items
     */
    public void appendItems(ArrayList<? extends Object> items, int tag) {
        // An empty or null batch adds nothing but still refreshes the list.
        if (items != null && items.size() > 0) {
            TextView hint = new TextView(this.activity);
            hint.setPadding(20, 0, 20, 0);
            hint.setMinHeight(44);
            hint.setGravity(Gravity.CENTER_VERTICAL);
            hint.setTextSize(12f);
            hint.setTextColor(this.activity.getResources().getColor(
                    R.color.gray_7f));
            // A tag other than 0, 1 or 2 leaves the header with no text.
            switch (tag) {
                case 0:
                    hint.setText("更新于今天");
                    break;
                case 1:
                    hint.setText("更新于1天前");
                    break;
                case 2:
                    hint.setText("更新于2天前");
                    break;
            }
            // The header is added before the batch's rows, so each batch appears as one header
            // followed by its rows.
            this.views.add(hint);
            // Items must be added before addRows, because addRow derives the batch's offset in
            // items from the size after this call.
            this.items.addAll(items);
            this.addRows(items);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 增加行
     */
    private void addRows(ArrayList<? extends Object> items) {

        // Rounds up so an odd batch gets a final half-filled row: 5 products give ceil(5 / 2) = 3
        // rows.
        int rowCount = (int) Math.ceil((double) items.size() / this.columnCount);

        for (int i = 0; i < rowCount; i++) {
            this.addRow(items, i);
        }
    }

    /**
     * 增加每一行LinearLayout
     *
     * @param rowIndex 第几行
     */
    private void addRow(ArrayList<? extends Object> items, int rowIndex) {
        // Row views are built once here and kept in views. getView hands them back as they are, so
        // rows are never recycled. The batch is already in this.items, so offset is its first index there.
        int offset = this.items.size() - items.size();
        LinearLayout lay = new LinearLayout(activity);
        for (int i = 0; i < this.columnCount; i++) {
            // 获取并填充界面
            View v = LayoutInflater.from(activity).inflate(
                    R.layout.view_shake_listitem, null);
            lay.addView(v);
            // 宽度和边距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
                    .getLayoutParams();
            params.weight = 1;
            params.leftMargin = 0;
            params.rightMargin = 0;

            // 绑定属性值
            GoodsViewHolder holder = this.new GoodsViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.iv_goods);
            holder.priceText = (TextView) v.findViewById(R.id.tv_priceOrSize);
            holder.popularityText = (TextView) v.findViewById(R.id.tv_popularity);
            holder.goldText = (TextView) v.findViewById(R.id.tv_gold);
            holder.detailText = (TextView) v.findViewById(R.id.tv_goods_detail);
            holder.collectionText = (TextView) v.findViewById(R.id.tv_collection);
            holder.typeText = (TextView) v.findViewById(R.id.tv_productType);
            holder.tagText = (TextView) v.findViewById(R.id.tv_tag);
            holder.sizeLayout = v
                    .findViewById(R.id.layout_product_size);
            holder.awardLayout = v
                    .findViewById(R.id.view_getAward);
            holder.awardText = (TextView) v.findViewById(R.id.tv_getaward);
            // 闪促角标
            holder.hint1Text = (TextView) v.findViewById(R.id.tv_hint1);
            holder.hint2Text = (TextView) v.findViewById(R.id.tv_hint2);
            // 排名角标
            holder.numText = (TextView) v.findViewById(R.id.tv_num);
            // 好评率
            holder.popularityLayout = v
                    .findViewById(R.id.view_popularity);

            // 打折
            holder.oldGoldText = (TextView) v.findViewById(R.id.tv_gold1);
            holder.oldGoldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // tag_first holds the view holder and tag_second the Product; updateImages and
            // bindItem read them back from these tags.
            v.setTag(R.id.tag_first, holder);

            // 绑定item
            if (this.columnCount * rowIndex + i < items.size()) {
                v.setTag(R.id.tag_second,
                        items.get(this.columnCount * rowIndex + i));
            } else {
                v.setTag(R.id.tag_second, new Product());
                v.setVisibility(View.INVISIBLE);
            }

            ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
            // Square image of half the screen width minus 30 pixels, e.g. 510 by 510 on a screen
            // 1080 pixels wide.
            imageParams.width = this.screenWidth / 2 - 30;
            imageParams.height = this.screenWidth / 2 - 30;

            // promotionType is read while the row is built, so it must be set before appendItems
            // for a batch to get these labels; rows already built keep the ones they got.
            if ("type_postagefree".equals(this.promotionType)) {
                holder.hint1Text.setVisibility(View.VISIBLE);
                holder.hint1Text.setText("包邮");
                holder.popularityLayout.setVisibility(View.GONE);
            } else if ("type_discount".equals(this.promotionType)) {
                holder.hint2Text.setVisibility(View.VISIBLE);
                holder.hint2Text.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                holder.hint2Text.getPaint().setAntiAlias(true);
                holder.popularityLayout.setVisibility(View.GONE);
            } else if ("type_ranking".equals(this.promotionType)) {
                holder.numText.setVisibility(View.VISIBLE);
                holder.popularityLayout.setVisibility(View.GONE);
            } else if ("type_ninenine".equals(promotionType)) {
                holder.popularityLayout.setVisibility(View.GONE);
            } else if ("type_youlove".equals(promotionType)) {
                holder.popularityLayout.setVisibility(View.GONE);
            }

            // 绑定数据
            if (this.columnCount * rowIndex + i < items.size()) {
                this.bindItem(offset + this.columnCount * rowIndex + i, v);
            }
        }
        lay.setBackgroundColor(this.activity.getResources().getColor(
                R.color.transparent));
        lay.setTag(GoodsGridAdapter.tagData);
        this.views.add(lay);
    }

    /**
     * If the stored start lies strictly inside the new range, rows from the new end to the stored
     * end are cleared and rows start - 1 to stored start + 1 are loaded; if the stored end lies
     * inside it, rows from the stored start to the new start are cleared and rows stored end - 1
     * to end + 1 are loaded. Otherwise the whole stored range is cleared and rows start - 1 to end
     * + 1 are loaded. Example: stored 0 to 5 and new 3 to 8 clear rows 0 to 3 and load rows 4 to
     * 9.
     */
    public void refreshRange(int start, int end) {
        int tmpStart = this.rangeStart;
        int tmpEnd = this.rangeEnd;
        if (this.rangeStart > start && this.rangeStart < end) {
            tmpStart = end;
            end = this.rangeStart;
        } else if (this.rangeEnd > start && this.rangeEnd < end) {
            tmpEnd = start;
            start = this.rangeEnd;
        }
        this.updateImages(tmpStart, tmpEnd, false);
        // The extra row on each side can fall outside the list; updateImages clamps both ends.
        this.updateImages(start - 1, end + 1, true);
    }

    /**
     * 加载或清除指定行范围内的图片
     *
     * @param start
     * @param end
     */
    public void updateImages(int start, int end, boolean flag) {
        // A start equal to the size passes this check, but the loop then runs zero times because
        // end is clamped below it.
        if (start > this.views.size()) {
            return;
        }
        if (end > this.views.size() - 1) {
            end = this.views.size() - 1;
        }
        if (start < 0) {
            start = 0;
        }
        ImageLoader loader = ImageLoader.getInstance();
        // Initialises the shared loader with default settings when it is not yet initialised, so
        // the calls below never run on an uninitialised loader.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this.activity));
        }
        for (int i = start; i <= end; i++) {
            // Header text views carry no tagData tag and are skipped.
            if (!GoodsGridAdapter.tagData.equals(this.views.get(i).getTag())) {
                continue;
            }
            LinearLayout lay = (LinearLayout) this.views.get(i);
            // Exactly two children are read, matching columnCount of 2; placeholder cells take
            // part too, with their empty Product.
            View v1 = lay.getChildAt(0);
            View v2 = lay.getChildAt(1);
            if (flag) {
                Product p1 = (Product) v1.getTag(R.id.tag_second);
                GoodsViewHolder holder1 = (GoodsViewHolder) v1
                        .getTag(R.id.tag_first);
                // The image loader fetches the picture and sets it into the holder's image view
                // once it is ready.
                loader.displayImage(p1.image, holder1.image);
                Product p2 = (Product) v2.getTag(R.id.tag_second);
                GoodsViewHolder holder2 = (GoodsViewHolder) v2
                        .getTag(R.id.tag_first);
                loader.displayImage(p2.image, holder2.image);
            } else {
                GoodsViewHolder holder1 = (GoodsViewHolder) v1
                        .getTag(R.id.tag_first);
                ImageView iv = holder1.image;
                // Clearing drops the view's reference only; the bitmap can stay in the loader's
                // memory cache until recycleBitmaps.
                iv.setImageDrawable(null);
                GoodsViewHolder holder2 = (GoodsViewHolder) v2
                        .getTag(R.id.tag_first);
                ImageView iv2 = holder2.image;
                iv2.setImageDrawable(null);
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it reach the adapter
     * without a refresh.
     */
    public ArrayList<Object> getItems() {
        return this.items;
    }

    public void recycleBitmaps() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this.activity));
        }
        MemoryCacheAware<String, Bitmap> cache = loader.getMemoryCache();
        // Every item is cast to Product. For each one, every memory cache entry whose key starts
        // with its image URL followed by an underscore is removed and its bitmap recycled, so the
        // cost is the item count times the cache size.
        for (int i = 0; i < this.items.size(); i++) {
            String url = ((Product) this.items.get(i)).image;
            // Iterates over a copy of the keys because entries are removed inside the loop.
            for (String key : new ArrayList<String>(cache.keys())) {
                if (key.startsWith(url + "_")) {
                    Bitmap b = cache.get(key);
                    cache.remove(key);
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
        }
    }

    public void clearAll() {
        // Recycling must come first, since recycleBitmaps finds the URLs through items, which is
        // cleared next.
        this.recycleBitmaps();
        this.items.clear();
        this.views.clear();
        this.notifyDataSetChanged();
    }

    public void release() {
        this.clearAll();
        this.views.clear();
        this.activity = null;
        System.gc();
    }

    @Override
    public int getCount() {
        // Counts header views and rows, not products: one batch of 5 gives 1 + 3 = 4 positions.
        return this.views.size();
    }

    @Override
    public Object getItem(int position) {
        return this.views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the prebuilt view and ignores convertView, so a position always shows the same
        // view object.
        return this.views.get(position);
    }

    /**
     * 给行的每一列填充数据
     *
     * @param index
     * @param view
     */
    private void bindItem(int index, View view) {
        // index points into items, and the rank label shows index + 1, so numbering continues
        // across batches; the holder comes from the tag_first tag set in addRow.
        final Product product = (Product) this.items.get(index);
        GoodsViewHolder holder = (GoodsViewHolder) view
                .getTag(R.id.tag_first);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setMaxWidth(this.screenWidth / 2);
        holder.image.setMaxHeight(this.screenWidth / 2);
        // The image stays empty here; updateImages loads it later when the row comes into range.
        holder.image.setImageDrawable(null);

        holder.awardLayout.setVisibility(View.GONE);
        holder.sizeLayout.setVisibility(View.VISIBLE);

        // 闪促排名
        holder.numText.setText(index + 1 + "");
        // 商品名称
        holder.detailText.setText(product.name + "");
        // 收藏数
        holder.collectionText.setText(product.favorite + "");
        // 价格
        DecimalFormat df = new DecimalFormat("#####0.0");
        // The price view's text size in pixels, taken from the layout, sizes the smaller "MB" unit
        // for games below.
        float priceDefaultTextSize = holder.priceText.getTextSize();
        // The pattern gives one decimal and at least one integer digit: 12.34 becomes ￥12.3 and 5
        // becomes ￥5.0.
        String price = "￥" + df.format(product.price);
        // 添加价格
        holder.priceText.setText(price + "");
        // 好评度
        holder.popularityText.setText(product.popularity + "");

        Resources res = this.activity.getResources();
        // A positive reward that differs from the normal return shows the normal return struck
        // through beside the larger reward; otherwise only the normal return is shown and the
        // struck-through view is hidden.
        if (product.rewardScore > 0
                && product.rewardScore != product.returnScore) {

            holder.oldGoldText.setVisibility(View.VISIBLE);
            holder.oldGoldText.setText(" 返" + product.returnScore);
            holder.goldText.setText(" 返" + product.rewardScore);
            holder.goldText.setTextSize(14f);
            holder.goldText.setTextColor(res.getColor(R.color.preferential_text));
        } else {
            holder.oldGoldText.setVisibility(View.GONE);
            holder.oldGoldText.setText("");
            holder.goldText.setText(" 返" + product.returnScore);
            holder.goldText.setTextSize(10.5f);
            holder.goldText.setTextColor(res.getColor(R.color.black_3d));
        }

        // 闪购打折率
        if ("type_discount".equals(promotionType)) {
            // Discount and original price are filled only for the discount type, whose labels
            // addRow made visible.
            holder.hint1Text.setText(product.discount + "折");
            String marketPrice = "￥" + df.format(product.marketPrice);
            holder.hint2Text.setText(marketPrice);
        }
        // 按商品类型显示角标
        if ("food".equals(product.type)) {
            holder.typeText.setText(this.activity.getResources().getString(
                    R.string.food));
            holder.tagText.setBackgroundDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.tag_food));
            holder.tagText.setText(this.activity.getResources().getString(
                    R.string.food));
        } else if ("elec".equals(product.type)) {// 显示成服装
            holder.typeText.setText(this.activity.getResources().getString(
                    R.string.clothing));
            holder.tagText.setBackgroundDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.tag_media));
            holder.tagText.setText(this.activity.getResources().getString(
                    R.string.clothing));
        } else if ("game".equals(product.type)) {
            holder.typeText.setText(this.activity.getResources().getString(
                    R.string.game));
            // Bytes divided by 1024 squared: 5,242,880 bytes shows as 5.0MB.
            double size = product.size / (1024d * 1024d);
            String sizeStr = df.format(size);
            String mb = "MB";
            SpannableString span = new SpannableString(sizeStr + mb);
            // Only the "MB" suffix gets the smaller absolute size, the default price size minus 6
            // pixels.
            span.setSpan(new AbsoluteSizeSpan(
                            (int) (priceDefaultTextSize - 6)),
                    span.length() - mb.length(), span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For games the price view shows the size in place of the price set above.
            holder.priceText.setText(span);
            holder.tagText.setBackgroundDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.tag_game));
            holder.tagText.setText(this.activity.getResources().getString(
                    R.string.game));
        } else {
            // Any other type clears both labels, so no label from an earlier binding stays on the
            // cell.
            holder.typeText.setText("");
            holder.tagText.setBackgroundDrawable(null);
            holder.tagText.setText("");
        }

        view.setOnClickListener(new ProductItemClickListener(this, index));

    }

    /**
     * Keeps a cell's child views so bindItem and updateImages need no lookups; each cell has its
     * own holder, stored under tag_first.
     */
    class GoodsViewHolder {
        ImageView image;
        TextView priceText;// 价格/大小
        TextView popularityText;// 好评度
        TextView oldGoldText;// 以前金币
        TextView goldText;// 金币
        TextView detailText;// 商品详细信息
        TextView collectionText;// 收藏人数
        TextView typeText;// 类型
        TextView hint1Text;// 包邮,打折
        TextView hint2Text;// 打折原价
        TextView numText;// 数字
        TextView tagText;// 标签
        View sizeLayout;// 大小显示layout
        TextView awardText;// 加价显示行
        View awardLayout;// 加价购显示layout
        View popularityLayout;
    }

}
