/*
 * Runs the prize wheel screen. onCreate injects views, sizes the wheel and builds the dialogs and
 * sound pool, then requests the prize info and the winners list shown in the marquee.
 * GameSurfaceView reports spin events through the SpinListener methods, which only post message
 * codes to RoundGameHandler. That handler checks login, score and network before requestDraw, and
 * DrawCallback then picks the target sector from prizeIndexMap. currentPrizeIndex carries the
 * chosen prize from the draw reply to the award dialog shown when the spin ends; -1 means no prize
 * is chosen.
 */
package com.norrotix.finger.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.award.WinnerAwardDialog;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.MarqueeScroll;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

@ContentView(R.layout.fragment_game_round)
public class RoundGameFragment extends BaseFragmentActivity implements GameSurfaceView.SpinListener {

    private static final String TAG = "RoundGameFragment";

    public static final long MAX_SCORE = 100000;

    /**
     * Minimum score for a draw; RoundGameHandler shows the no-score dialog when the stored score
     * is below it.
     */
    static int minScore = 200;

    private int screenWidth;
    private int screenHeight;

    @ViewInject(R.id.view_game)
    GameSurfaceView surfaceView;

    @ViewInject(R.id.tv_integral)
    TextView integralView;

    @ViewInject(R.id.tv_need_integral)
    TextView needIntegralView;

    /**
     * Shared with the callbacks and the handler, which read the account and score from it;
     * DrawCallback writes the new score back.
     */
    UserPrefs userData;
    
    @ViewInject(R.id.layout_marquee)
    MarqueeScroll marquee;

    private HttpRequest awardInfoRequest;
    private HttpRequest awardListRequest;
    private HttpRequest scoreRequest;
    private HttpRequest drawRequest;

    private ProgressCircleDialog loadingDialog;

    /**
     * 跑马灯数据,获奖名单
     */
    ArrayList<GiftRecordParser.GiftRecord> awardList;

    /**
     * 奖品数据
     */
    ArrayList<AwardParser.Award> prizeList;

    /**
     * key:奖品id,value:奖品在数据列表中的索引
     */
    HashMap<String, Integer> prizeIndexMap = new HashMap<String, Integer>();

    /**
     * 中奖弹出框
     */
    WinnerAwardDialog awardDialog;

    /**
     * 积分不足弹出框
     */
    GiveUpAwardDialog noScoreDialog;

    /**
     * 金币飞转圈
     */
    Dialog coinFollowDialog;
    /**
     * Draws the coin animation inside coinFollowDialog. RoundGameHandler starts it together with
     * the award dialog and stops it two seconds later.
     */
    CoinFollowView coinFollowView;

    /**
     * 新手提示
     */
    Dialog teachDialog;

    /**
     * 奖品索引
     */
    int currentPrizeIndex = -1;

    private int drawState = 0;

    SoundPool soundPool;
    /**
     * Maps a sound key to its SoundPool id; RoundGameHandler plays the entry under key 0 when a
     * prize is shown.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    /**
     * Receives the codes posted by the SpinListener methods, plus the delayed message that ends
     * the coin animation.
     */
    Handler handler = new RoundGameHandler(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ViewUtils.inject(this);
        // initViews must run first, because initComponents reads userData, which initViews
        // creates.
        this.initViews();
        this.initComponents();
        
        // 请求数据
        this.showLoading();
        requestAwardInfo();
        requestAwardList();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        userData = new UserPrefs(this);
        surfaceView.setSpinListener(this);
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        // title bar
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView titletexTextView = (TextView) this.findViewById(R.id.tv_title);
        titletexTextView.setText("欢乐大转盘");
        titletexTextView.setTextColor(getResources().getColor(R.color.white));
        ImageView backView = (ImageView) this.findViewById(R.id.iv_left);
        backView.setImageDrawable(getResources().getDrawable(R.drawable.icon_back1));
        backView.setOnClickListener(new FinishClickListener(this));
        Button rightButton = (Button) this.findViewById(R.id.btn_right);
        rightButton.setText("活动规则");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.game_rule));
        rightButton.setPadding(9, 6, 9, 6);
        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_activity_rule));
        rightButton.setOnClickListener(new HelpClickListener(this));

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // The width takes the shorter screen side and the height keeps a 480:380 ratio. For
        // example, a 1080x1920 screen gives a width of 1080 and a height of 380*1080/480 = 855
        // pixels.
        int size = screenWidth;
        if (screenWidth > screenHeight) {
        	size = screenHeight;
        }
        ViewGroup.LayoutParams layoutparams = this.surfaceView.getLayoutParams();
        layoutparams.width = size;
        layoutparams.height = 380 * size / 480;

        TextView textView = marquee.getTextView();
        textView.setTextColor(getResources().getColor(R.color.bg_round_marquee));
        textView.setTextSize(14);
    }

    private void initComponents() {

        this.initNoScoreDialog();
        this.initAwardDialog();
        this.initCoinFollow();
        this.showTeachDialog();
        this.initSound();
    }

    private void initCoinFollow() {
        coinFollowView = new CoinFollowView(this);
        // Shows the coin view full screen with no window animation. It is not cancelable by the
        // back key, so it closes only through dismiss calls.
        coinFollowDialog = new Dialog(this, R.style.dialogStyle2);
        coinFollowDialog.setContentView(coinFollowView);
        coinFollowDialog.setCancelable(false);
        ViewUtil.setDialogSizePercent(this, coinFollowDialog.getWindow(), 100, 100);
        coinFollowDialog.getWindow().setWindowAnimations(R.style.dialogAnimationNullStyle);
    }

    private void showTeachDialog() {
        // The tutorial overlay appears only when UserPrefs reports it enabled;
        // ConfirmClickListener handles the tap on it.
        if (this.userData.isGameTeachOpen()) {
            teachDialog = new Dialog(this, R.style.dialogStyle2);
            teachDialog.setContentView(R.layout.view_teach_game);
            teachDialog.getWindow().setWindowAnimations(R.style.dialogAnimationNullStyle);
            ViewUtil.setDialogSizePercent(this, teachDialog.getWindow(), 100, 100);
            teachDialog.show();
            View clickView = teachDialog.findViewById(R.id.layout_teach_game);
            clickView.setOnClickListener(new ConfirmClickListener(this));
        }
    }

    private void initSound() {
        // 音频池,给予中奖一个反馈音频
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new SoundLoadThread(this).start();
    }

    /**
     * Creates the dialog once and reuses it; being non-cancelable, it stays until dismissLoading
     * or release closes it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint({ "NewApi", "InlinedApi" })
    private void initAwardDialog() {
        awardDialog = new WinnerAwardDialog(this);
        // Not cancelable by the back key. ResultDismissListener runs whenever the dialog closes.
        ViewUtil.setDialogWidth(this, awardDialog.getWindow());
        awardDialog.getWindow().setWindowAnimations(R.style.dialogFadeStyle);
        awardDialog.setCancelable(false);
        awardDialog.setOnDismissListener(new ResultDismissListener(this));
    }

    private void initNoScoreDialog() {
        final Resources res = this.getResources();
        noScoreDialog = new GiveUpAwardDialog(this);
        noScoreDialog.setButtonText(res.getString(R.string.ok));
        noScoreDialog.setButtonTextColor(res.getColor(R.color.white));
        noScoreDialog.setCancelVisible(false);
        noScoreDialog.setButtonBackground(res.getDrawable(R.drawable.btn_fee_submit));
        noScoreDialog.setHeadImage(res.getDrawable(R.drawable.head_noenouch_score));
        noScoreDialog.setTitleText(res.getString(R.string.noEnoughScore));
        noScoreDialog.setMessage(res.getString(R.string.noEnoughScore2) + "\n快去购物赚足金币吧~");
        noScoreDialog.setMessageColor(res.getColor(R.color.red_award));

        // CloseDialogClickListener handles the single confirm button; the cancel button is hidden.
        noScoreDialog.setOnConfirmClickListener(new CloseDialogClickListener(this));
    }

    /**
     * 请求奖品信息
     */
    private void requestAwardInfo() {

        if (this.awardInfoRequest == null || awardInfoRequest.isRunning() && !awardInfoRequest.isPending()) {
            
            awardInfoRequest = new HttpRequest(new InitDataCallback(this));

            JSONObject jsonObject = new JSONObject();
            try {
                if ("".equals(userData.getAccount())) {
                    jsonObject.put("account", userData.getMac());
                } else {
                    jsonObject.put("account", userData.getAccount());
                }
            } catch (Exception e) {
            }

            try {
                jsonObject.put("command", "lookawardinfo");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }

            awardInfoRequest.send("http://www.service.example/app142/", jsonObject.toString());
        }
    }

    /**
     * 请求抽奖
     */
    final void requestDraw() {

        // Sends only when no draw request exists, or the last one is neither running nor pending.
        // This way, repeated settle events do not start a second draw while one is in flight.
        if (this.drawRequest == null || !drawRequest.isRunning() && !drawRequest.isPending()) {
            
            drawRequest = new HttpRequest(new DrawCallback(this));

            JSONObject jsonObject = new JSONObject();
            try {
                // An empty account falls back to the getMac value, the same as in the other
                // requests.
                if ("".equals(userData.getAccount())) {
                    jsonObject.put("account", userData.getMac());
                } else {
                    jsonObject.put("account", userData.getAccount());
                }
            } catch (Exception e) {
            }

            try {
                jsonObject.put("command", "drawaward");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }

            drawRequest.send("http://www.service.example/app142/", jsonObject.toString());
        }
    }

    /**
     * Clears the chosen prize and tells the wheel it has settled. The failed-draw paths in
     * DrawCallback and RoundGameHandler use it so the next spin starts with no prize chosen.
     */
    final void resetDraw() {
        this.currentPrizeIndex = -1;
        this.surfaceView.onSettled();
    }

    private void requestAwardList() {

        // Uses the same guard as requestDraw, so only one winners-list request is in flight.
        if (this.awardListRequest == null || !awardListRequest.isRunning() && !awardListRequest.isPending()) {
            
            awardListRequest = new HttpRequest(new RoundAwardListCallback(this));

            JSONObject jsonObject = new JSONObject();
            try {
                if ("".equals(userData.getAccount())) {
                    jsonObject.put("account", userData.getMac());
                } else {
                    jsonObject.put("account", userData.getAccount());
                }
            } catch (Exception e) {
            }

            try {
                jsonObject.put("command", "lookawardlist");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }

            try {
                // Asks for winners from the first entry.
                jsonObject.put("startindex", 0);
            } catch (Exception e) {
            }

            awardListRequest.send("http://www.service.example/app142/", jsonObject.toString());
        }
    }

    final void requestScore() {

        // Uses the same single-flight guard; onResume calls this to refresh the shown score.
        if (this.scoreRequest == null || !scoreRequest.isRunning() && !scoreRequest.isPending()) {
            
            scoreRequest = new HttpRequest(new ScoreRequestCallback(this));

            JSONObject jsonObject = new JSONObject();
            try {
                if ("".equals(userData.getAccount())) {
                    jsonObject.put("account", userData.getMac());
                } else {
                    jsonObject.put("account", userData.getAccount());
                }
            } catch (Exception e) {
            }

            try {
                jsonObject.put("command", "lookscore");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }

            scoreRequest.send("http://www.service.example/app142/", jsonObject.toString());
        }
    }

    Comparator<AwardParser.Award> scoreComparator = new AwardComparator(this);

    /**
     * Builds one marquee line for a winner record; a null record yields an empty string.
     */
    String formatAwardText(GiftRecordParser.GiftRecord ar) {
        String formatText = "";
        if (ar != null) {
            String name = "";
            // Without a nickname, the account is masked: characters 0-2 are kept, **** replaces
            // characters 3-6, and the rest from index 7 is kept. An 11-character account thus
            // shows its first 3 and last 4 characters. An account shorter than 7 characters makes
            // substring throw, which leaves the name empty.
            if (ar.nickname == null || ar.nickname.length() == 0) {
                try {
                    name = ar.account.substring(0, 3) + "****" + ar.account.substring(7, ar.account.length());
                } catch (Exception e) {
                	name = "";
                }
            } else {
                name = ar.nickname;
            }

            String type = "";
            // Records whose source is "draw" get the wheel label; all others get the shake label.
            if ("draw".equals(ar.source)) {
                type = type + this.getResources().getString(R.string.circle);
            } else {
                type = type + this.getResources().getString(R.string.shakeShake);
            }

            // Trailing spaces after the gift name keep consecutive entries apart in the scrolling
            // marquee.
            formatText = String.format(this.getResources().getString(R.string.awardmarquee), name, type, ar.giftName + "              ");
        }

        return formatText;
    }

    final void loadImage(final String averUrl) {
        // A null URL is ignored. The shared ImageLoader is initialized with its default
        // configuration on first use, and RoundImageListener receives the result.
        if (averUrl != null) {
        	ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(this));
            }
            loader.loadImage(averUrl, new RoundImageListener(this));
        }
    }

    final void buildPrizeIndex() {
        // Maps each prize id to its position in prizeList, so DrawCallback can turn the awardinfo
        // id into a wheel sector. A repeated id keeps its last position. prizeList must be set
        // before this runs.
        for (int index = 0; index < this.prizeList.size(); index++) {
            this.prizeIndexMap.put(this.prizeList.get(index).id, index);
        }
    }

    private void cancelRequests() {
        if (drawRequest != null)
            drawRequest.cancel(true);
        if (awardInfoRequest != null)
            awardInfoRequest.cancel(true);
        if (scoreRequest != null)
            scoreRequest.cancel(true);
        if (awardListRequest != null)
            awardListRequest.cancel(true);
    }

    private void release() {

        // Requests are cancelled first, before the views, dialogs and lists that their callbacks
        // use are released and cleared.
        this.cancelRequests();

        surfaceView.release();

        if (coinFollowDialog != null)
            coinFollowDialog.dismiss();
        if (teachDialog != null)
            teachDialog.dismiss();
        if (noScoreDialog != null)
            noScoreDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (awardDialog != null)
            awardDialog.dismiss();

        coinFollowDialog = null;
        teachDialog = null;
        noScoreDialog = null;
        loadingDialog = null;
        awardDialog = null;

        if (awardList != null)
            awardList.clear();
        if (prizeList != null)
            prizeList.clear();
        prizeIndexMap.clear();

        coinFollowView.release();
        coinFollowView = null;

        soundIds.clear();
        if (soundPool != null)
            soundPool.release();

        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Request code 1000 with return_value true closes the award dialog; other codes and a
            // null intent are ignored.
            if (requestCode == 1000) {
                boolean finish = data.getBooleanExtra("return_value", false);
                if (finish)
                    awardDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached score at once, then asks the server for a fresh one, but only for a
        // logged-in or experience user.
        integralView.setText("" + this.userData.getScore());
        // 刷新积分
        if (this.userData.getAccount().length() != 0 || this.userData.isExperience()) {
            this.requestScore();
        }

        marquee.startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Snaps the wheel to its target and settles it before the screen is hidden.
        surfaceView.alignToTarget();
        surfaceView.onSettled();

        // 暂停跑马灯
        marquee.stopScroll();
    }

    @Override
    protected void onDestroy() {
        this.release();
        super.onDestroy();
    }

    @Override
    public void onSettleStart() {
        // After 80 ms, message 2 runs the login, score and network checks that lead to
        // requestDraw.
        handler.sendEmptyMessageDelayed(2, 80);
    }

    @Override
    public void onSpinEnd() {
        // After 50 ms, message 10000 shows the award dialog for currentPrizeIndex.
        handler.sendEmptyMessageDelayed(10000, 50);
    }

    @Override
    public void onSpinStopped() {
        // Message 3 toasts a hint to swipe harder.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onFlingStopped() {
        // Message 4 toasts a hint to swipe from left to right.
        handler.sendEmptyMessage(4);
    }

}
