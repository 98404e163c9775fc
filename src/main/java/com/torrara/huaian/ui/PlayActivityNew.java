/*
 * Plays one video in a Vitamio VideoView and shows a pull-to-refresh list of related items below
 * it, which comes from paged POST requests. The outer activity owns the list, the paging state and
 * the sizing of the containers, and the inner PlayManager owns the player views, the media
 * callbacks, touch gestures and a once-per-second progress ticker. onCreate reads the intent
 * extras, then builds the list and calls PlayManager.onCreate. onPrepared later calls back into
 * setContainerHeight to fit the containers to the video. Tapping a list item removes the current
 * VideoView and runs PlayManager.onCreate again with the item's URL. Both classes read and write
 * videoHeight, maxHeight, aspectRatio and canExit.
 */
package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.ScreenListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.ScreenEntity;
import com.torrara.huaian.entity.jsonentity.ScreenObj;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.vov.utils.StringUtils;
import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频播放界面
 */
public class PlayActivityNew extends BaseActivity {

    /**
     * Created once in initView and reused: each list-item click calls its onCreate again instead
     * of building a new manager.
     */
    private PlayManager playManager = null;
    private RelativeLayout titleLayout = null;
    /**
     * Filled from the intent extras and used only for the first playback; later items pass their
     * own URL and title straight to PlayManager.onCreate.
     */
    private String tempTitle, tempUrl;
    /**
     * The adapter is built on this same list instance, so every add, remove or clear here must be
     * followed by notifyDataSetChanged to show on screen.
     */
    private List<ScreenObj> entitiesList = new ArrayList<ScreenObj>();
    private ScreenListAdapter mylistAdapter;
    private SingleLayoutListView mListView;
    /**
     * True until the first refresh fires, so the first request is sent as INIT and every later
     * pull as REFSH.
     */
    private boolean isFrist;
    /**
     * Page number of the last requested page. Load-more increments it before sending, and the
     * callbacks decrement it again when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Video height divided by width, set in setContainerHeight and passed to every setVideoLayout
     * call, including those made on rotation.
     */
    private float aspectRatio;

    /**
     * Set to false by orientationChange in landscape and back to true in portrait, and read by
     * onKeyDown.
     */
    private boolean canExit = true; // 是否可以返回键退出界面
    /**
     * Pixel height of the video scaled to the screen width. It stays 0 until the first onPrepared,
     * and while it is 0, orientationChange falls back to 240 dp.
     */
    private int videoHeight = 0;
    /**
     * Reset to 240 dp on every PlayManager.onCreate and only raised by setContainerHeight. The
     * item-click handler uses it as the container height while the next video loads.
     */
    private int maxHeight = 0;

    private String columnId;
    private String activityTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Must run before initView, which reads activityTitle, tempUrl and tempTitle. Without
        // extras all four fields stay null.
        getBundler();
        initView();
    }

    private void getBundler() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            tempUrl = bundle.getString("url");
            tempTitle = bundle.getString("name");
            columnId = bundle.getString("columnId");
            activityTitle = bundle.getString("activityTitle");
        }
        System.out.println(tempUrl);
    }

    /**
     * Builds the title bar, then the list, then the player, in that order, so the list request is
     * already under way while the first video starts loading.
     */
    @Override
    public void initView() {

        // 标题栏
        titleLayout = (RelativeLayout) this.findViewById(R.id.linear_title);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(activityTitle);
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 下方列表
        isFrist = true;
        pageIndex = 1;
        entitiesList.clear();

        mListView = (SingleLayoutListView) this.findViewById(R.id.mListView);
        mylistAdapter = new ScreenListAdapter(this, entitiesList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // Load-more stays off until a refresh returns a full page, when the refresh callback
        // switches it on.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(true);
        mListView.setDoRefreshOnUIChanged(true);
        mListView.pull2RefreshManually();

        // 播放器
        playManager = new PlayManager();
        // PlayManager.onCreate returns early, leaving every player field null, when the Vitamio
        // library check fails.
        playManager.onCreate(tempUrl, tempTitle);
    }

    /**
     * Called from onPrepared, once the video's real size is known. It sizes both containers to the
     * screen width and the video's proportions and hands the ratio to the VideoView.
     */
    private void setContainerHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float videoW = playManager.videoView.getVideoWidth();
        float videoH = playManager.videoView.getVideoHeight();

        // Example: a 1280×720 video on a 1080 px wide screen gives 720 / 1280 × 1080 = 607.5,
        // which is truncated to 607 px.
        videoHeight = (int) (videoH / videoW * dm.widthPixels);
        // maxHeight only ever grows. With a 240 dp start of 720 px at density 3.0, the 607 px
        // video above leaves it at 720.
        if(videoHeight>maxHeight){
            maxHeight = videoHeight;
        }

        // videoView 跟随
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) playManager.relative_videoView
                .getLayoutParams();
        // The inner and outer containers get the same height, so in portrait the video area
        // follows the video's proportions.
        layoutParams.height = videoHeight;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        playManager.relative_videoView.setLayoutParams(layoutParams);

        // container 跟随
        LayoutParams wrapParams = (RelativeLayout.LayoutParams) playManager.relative_videoView_container
                .getLayoutParams();
        wrapParams.width = LayoutParams.MATCH_PARENT;
        wrapParams.height = videoHeight;
        playManager.relative_videoView_container.setLayoutParams(wrapParams);
        playManager.relative_videoView_container.requestLayout();

        // 设置播放视频高跟随
        aspectRatio = videoH / videoW;
        // Applies layout mode 2 with the new ratio. Rotation later uses mode 3 with the same
        // ratio.
        playManager.videoView.setVideoLayout(2, aspectRatio);

        playManager.videoView.requestLayout();

    }

    /**
     * Puts the pinned items at the front of the list and skips any that entitiesList.contains
     * already reports, which uses ScreenObj's equals. A null or empty list returns without any
     * change.
     */
    private void setTopFillData(List<ScreenObj> headlinesTopInfosList) {

        if (headlinesTopInfosList == null || headlinesTopInfosList.isEmpty()) {
            return;
        }

        ScreenObj tempObj;
        // Walking backwards while inserting each item at index 0 keeps the input order. Tops [A,
        // B] on list [X]: inserting B gives [B, X], then A gives [A, B, X].
        for (int i = headlinesTopInfosList.size() - 1; i >= 0; i--) {
            tempObj = headlinesTopInfosList.get(i);
            if (!entitiesList.contains(tempObj)) {
                entitiesList.add(0, tempObj);
            }
        }
    }

    /**
     * 刷新组件的操作
     */
    private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts from page 1. isFrist is cleared after the call, so only
            // the very first refresh is sent as INIT.
            pageIndex = 1;
            getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
            isFrist = false;
        }
    };

    /**
     * 加载更多的操作
     */
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // The page is advanced before the request. The callbacks undo this when the request
            // fails or the reply has no items, so the same page is asked for again next time.
            pageIndex += 1;
            getHttppData(FusionCode.MORE);
        }
    };

    /**
     * Builds the query as JSON, appends it to the article URL and sends a POST through the
     * application's shared HttpUtils. isrefsh decides which page is asked for and how the reply is
     * merged in the callback: INIT and REFSH replace the list, while MORE appends only unseen
     * items.
     */
    public void getHttppData(final String isrefsh) {

        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
            params.put("fun", 0);
            params.put("style", 3);
            params.put("columnId", columnId);
            params.put("psize", FusionCode.PAGE_SIZE + "");

            // Only MORE uses pageIndex. INIT and REFSH always ask for page 1.
            if (isrefsh.equals(FusionCode.MORE)) {
                params.put("curpage", pageIndex + "");

            } else {
                params.put("curpage", "1");
            }

            params.put("ip", Utility.getIp(this));

            // The isrefsh value sent to the server depends on whether the list is empty, not on
            // the argument. A refresh made while items are shown is therefore sent as MORE.
            if (entitiesList.isEmpty()) {
                params.put("isrefsh", FusionCode.INIT);
            } else {
                params.put("isrefsh", FusionCode.MORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constant.GETARTICLE_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed into a ScreenEntity. getObj holds the page's items
                        // and getTop holds the pinned items merged by setTopFillData.
                        ScreenEntity screenEntity = (ScreenEntity) JsonController.getInstance()
                                .getScreenInfo(PlayActivityNew.this, responseInfo.result);
                        // An unparsable reply leaves the list as it is, ends both spinners and
                        // undoes a load-more's page increment.
                        if (screenEntity == null) {
                            if (isrefsh.equals(FusionCode.MORE)) {
                                pageIndex = pageIndex - 1;
                            }
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                        } else {

                            List<ScreenObj> infos = screenEntity.getObj();
                            List<ScreenObj> tops = screenEntity.getTop();
                            // Refresh replaces the list with the new page. Load-more is enabled
                            // only when a full page came back, so a page shorter than PAGE_SIZE is
                            // treated as the last one.
                            if (isrefsh.equals(FusionCode.INIT) || isrefsh.equals(FusionCode.REFSH)) {
                                if (infos != null) {
                                    entitiesList.clear();
                                    entitiesList.addAll(infos);
                                    mListView.setCanLoadMore(true);
                                    if (infos.size() < FusionCode.PAGE_SIZE) {
                                        mListView.setCanLoadMore(false);
                                    } else {
                                        mListView.setCanLoadMore(true);
                                    }

                                } else {
                                    // A refresh with no items keeps whatever was listed before but
                                    // stops further paging.
                                    mListView.setCanLoadMore(false);
                                }

                                // Pinned items are added after the page items are in place, so
                                // they end up at the top. If infos was null, they are merged into
                                // the old list without duplicates.
                                if (tops != null) {
                                    setTopFillData(tops);
                                }
                                mylistAdapter.notifyDataSetChanged();
                                // Both completions are called whichever spinner started the
                                // request, so neither can stay spinning.
                                mListView.onRefreshComplete();
                                mListView.onLoadMoreComplete();

                            } else if (isrefsh.equals(FusionCode.MORE)) {
                                if (infos != null) {
                                    ScreenObj tempInfo;
                                    int size = infos.size();

                                    // Removes from the new page every item whose id matches an id
                                    // already listed. Walking infos backwards keeps each remove(j)
                                    // from shifting indexes not yet visited, and a null id in the
                                    // list never matches. Example: listed ids [1, 2] and page ids
                                    // [2, 3] leave [3] to append.
                                    for (int i = entitiesList.size() - 1; i >= 0; i--) {
                                        String id = entitiesList.get(i).getId();
                                        for (int j = infos.size() - 1; j >= 0; j--) {
                                            tempInfo = infos.get(j);
                                            String jId = tempInfo.getId();
                                            if (id != null && id.equals(jId)) {
                                                infos.remove(j);
                                            }
                                        }
                                    }

                                    entitiesList.addAll(infos);
                                    mylistAdapter.notifyDataSetChanged();
                                    // The count is taken before duplicates are removed, so only a
                                    // short page ends paging.
                                    if (size < FusionCode.PAGE_SIZE) {
                                        mListView.setCanLoadMore(false);
                                    }
                                } else {
                                    // A load-more reply with no items undoes the page increment
                                    // and leaves the load-more setting as it was.
                                    pageIndex = pageIndex - 1;
                                }

                                mListView.onRefreshComplete();
                                mListView.onLoadMoreComplete();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // A failed load-more turns paging back on and steps back a page, so the
                        // next scroll to the bottom asks for the same page again.
                        if (isrefsh.equals(FusionCode.MORE)) {
                            mListView.setCanLoadMore(true);
                            pageIndex = pageIndex - 1;
                        }

                        if (PlayActivityNew.this != null) {
                            showShortToast(getResources().getString(
                                    R.string.network_warn));
                        }

                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();

                    }

                }, null);
    }

    /**
     * Starts the tapped item's video in a freshly built player. The old VideoView is removed
     * first, and both containers are set to maxHeight until onPrepared resizes them.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // List positions are offset by one: position 1 maps to entitiesList index 0. The video
            // path is appended to VIDEO_URL.
            String url = Constant.VIDEO_URL + entitiesList.get(position - 1).getVideo();
            String name = entitiesList.get(position - 1).getTitle();

            // PlayManager.initView inflates and adds a new VideoView into this container, so the
            // old one is removed first.
            playManager.relative_videoView_container.removeAllViews();
            LayoutParams layoutParams = (RelativeLayout.LayoutParams) playManager.relative_videoView
                    .getLayoutParams();
            layoutParams.height = maxHeight;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            playManager.relative_videoView.setLayoutParams(layoutParams);

            LayoutParams wrapParams = (RelativeLayout.LayoutParams) playManager.relative_videoView_container
                    .getLayoutParams();
            wrapParams.width = LayoutParams.MATCH_PARENT;
            wrapParams.height = maxHeight;
            playManager.relative_videoView_container.setLayoutParams(wrapParams);
            // Resets maxHeight to 240 dp, finds the views again, installs a new VideoView and
            // starts the new URL.
            playManager.onCreate(url, name);
        }

    };


    /**
     * Passes the new orientation to PlayManager, which switches between the full-screen and the
     * list layouts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playManager.orientationChange(newConfig.orientation);
    }

    /**
     * In landscape (canExit false), back asks for portrait instead of closing, and a second back
     * then finishes. Other keys return false, so this method marks them unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!canExit) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.finish();
                }

                flag = true;
                break;
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PlayManager.onDestroy sets isFinish, which stops the progress ticker from rescheduling
        // itself, and drops the VideoView.
        playManager.onDestroy();
    }

    /**
     * Holds the player widgets and the playback state, and receives button clicks, media player
     * events and touches on the video. onCreate may run many times, once per video, and each run
     * finds the views again and installs a new VideoView.
     */
    @SuppressLint("InlinedApi")
    public class PlayManager implements View.OnClickListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
            View.OnTouchListener {

        /**
         * Whether playback is meant to be running. onInfo checks it so that buffering start and
         * end pause and resume only once each, and onResume checks it before restarting.
         */
        private boolean isPlay; // 当前视频是否正在播放
        private String path; // 当前播放的url路径
        public VideoView videoView; // 视频VideoView
        private Button playButton, fontbButton, nextButton;
        private SeekBar seekBar;
        private TextView timeTextView; // 时间
        private ImageView img_full;
        private String name; // 当前播放的文件名
        /**
         * isFinish stops the upDateSeekBar loop once set. isLock, when true, stops taps from
         * toggling the menus.
         */
        private boolean isFinish, isLock; // 当前界面是否播放完成

        /**
         * size holds the last skip target computed in onClick. pauseSize is sought to in
         * onPrepared when it is above 0, then reset to 0.
         */
        private long size, pauseSize; // 保存当试用的时间，用于启动时继续播放
        private TextView textViewBF, sudu, play_tiem, endTime;
        private String timeString;
        private FrameLayout fLayout; // video 上方菜单
        private LinearLayout layout; // video 下方菜单
        private View bar; // 加载框
        private upDateSeekBar update; // 更新滚动条线程
        private TextView nametTextView; // 文件名

        private View mVolumeBrightnessLayout; // 滑动时的背景
        private ImageView mOperationBg, mOperationPercent;// 进度等icon
        private AudioManager mAudioManager; // 音量管理
        /**
         * -1 means the starting volume of the current swipe has not been read yet. endGesture sets
         * it back to -1 after each gesture.
         */
        private int mMaxVolume, mVolume = -1; // 最大音量值，当前音量
        /**
         * Same -1 sentinel as mVolume, but for the window brightness of the current swipe.
         */
        private float mBrightness = -1f; // 当前亮度
        private GestureDetector mGestureDetector; // 手势侦听器（这里用于滑动）
        /**
         * The container holds the VideoView inflated in initVideoView. The outer activity resizes
         * both containers, in setContainerHeight and in the item-click handler.
         */
        public RelativeLayout relative_videoView_container, relative_videoView; // videoView的父容器

        /**
         * activity 初始化
         */
        public void onCreate(String url, String name) {
            if (!LibsChecker
                    .checkVitamioLibs(PlayActivityNew.this)) {
                return;
            }
            // 240 dp is the default player height, for example 720 px at density 3.0.
            maxHeight = dpToPx(PlayActivityNew.this, 240);
            initView();
            setVideoInfo(url, name);
            setListener();
            showMenu();
            doPlay();
            // 监测网络状态
            if (Utility.checkNetworkStatus(PlayActivityNew.this) == 0) {
                showLongToast(getString(R.string.net_error_tip));
            } else if (1 != Utility
                    .checkNetworkStatus(PlayActivityNew.this)) {
                showLongToast(getString(R.string.network_not_wifi));
            }
        }

        public boolean isPlaying() {
            return videoView.isPlaying();
        }

        /**
         * 初始化播放源
         *
         * @param url
         * @param name
         */
        public void setVideoInfo(String url, String name) {
            // path is read later by initPlay, play and onPrepared. The name is shown only when the
            // name view has been found.
            path = url;
            this.name = name;
            if (nametTextView != null) {
                nametTextView.setText(name);
            }
        }

        /**
         * 屏幕方向变化，自动调整布局尺寸
         *
         * @param flag
         */
        private void orientationChange(int flag) {
            if (flag == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LayoutParams linearParams = (RelativeLayout.LayoutParams) relative_videoView
                        .getLayoutParams();
                linearParams.width = LayoutParams.MATCH_PARENT;
                linearParams.height = LayoutParams.MATCH_PARENT;
                LayoutParams fullScreenParams = (RelativeLayout.LayoutParams) relative_videoView_container.getLayoutParams();
                fullScreenParams.width = LayoutParams.MATCH_PARENT;
                fullScreenParams.height = LayoutParams.MATCH_PARENT;
                relative_videoView_container.setLayoutParams(fullScreenParams);
                relative_videoView.setLayoutParams(linearParams);
                LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                rLayoutParams.width = LayoutParams.WRAP_CONTENT;
                rLayoutParams.height = LayoutParams.WRAP_CONTENT;
                rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(rLayoutParams);

                titleLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                img_full.setImageResource(R.drawable.unfull);

                canExit = false;
            } else {
                // setFlags changes only the bits in the mask, so passing the inverse of
                // FLAG_FULLSCREEN with FLAG_FULLSCREEN as the mask clears just that one flag.
                getWindow().setFlags(
                        ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LayoutParams linearParams = (RelativeLayout.LayoutParams) relative_videoView
                        .getLayoutParams();
                linearParams.width = LayoutParams.MATCH_PARENT;
                // Before any video is prepared videoHeight is 0, so the height falls back to 240
                // dp, which is 720 px at density 3.0.
                linearParams.height = videoHeight > 0 ? videoHeight : dpToPx(
                        PlayActivityNew.this, 240);

                LayoutParams fullScreenParams = (RelativeLayout.LayoutParams) relative_videoView_container.getLayoutParams();
                fullScreenParams.width = LayoutParams.MATCH_PARENT;
                fullScreenParams.height = videoHeight > 0 ? videoHeight : dpToPx(
                        PlayActivityNew.this, 240);

                relative_videoView_container.setLayoutParams(fullScreenParams);
                relative_videoView.setLayoutParams(linearParams);
                titleLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                img_full.setImageResource(R.drawable.full);

                canExit = true;
            }

            // Reapplies layout mode 3 with the stored ratio, then redraws and re-lays out the root
            // content view after 200 ms so the new sizes take effect.
            videoView.setVideoLayout(3, aspectRatio);
            invalidateHandler.sendEmptyMessageDelayed(0, 200);

        }

        /**
         * 将dp转换成px
         *
         * @param context
         * @param dp
         * @return
         */
        public int dpToPx(Context context, float dp) {
            // Example: 240 dp at density 3.0 gives 720 px, with the fraction truncated.
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                            .getDisplayMetrics());
        }

        /**
         * A no-argument Handler is bound to the Looper of the thread that creates it; here that is
         * the thread that ran the activity's onCreate.
         */
        Handler invalidateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ViewGroup rootView = (ViewGroup) PlayActivityNew.this.findViewById(android.R.id.content);
                rootView.invalidate();
                rootView.requestLayout();
            }
        };

        /**
         * 初始化组件
         */
        public void initView() {
            seekBar = (SeekBar) PlayActivityNew.this.findViewById(R.id.seekBar);
            fLayout = (FrameLayout) PlayActivityNew.this.findViewById(R.id.title_fl);
            fLayout.setVisibility(View.GONE);
            layout = (LinearLayout) PlayActivityNew.this.findViewById(R.id.buttom_lin);
            layout.setVisibility(View.GONE);

            relative_videoView_container = (RelativeLayout) PlayActivityNew.this.findViewById(R.id.relative_videoview_container);
            relative_videoView = (RelativeLayout) PlayActivityNew.this.findViewById(R.id.relative_videoview);

            img_full = (ImageView) PlayActivityNew.this.findViewById(R.id.image_lock);
            img_full.setVisibility(View.GONE);
            sudu = (TextView) PlayActivityNew.this.findViewById(R.id.sudu);
            bar = PlayActivityNew.this.findViewById(R.id.pb);
            textViewBF = (TextView) bar.findViewById(R.id.buff);
            play_tiem = (TextView) PlayActivityNew.this.findViewById(R.id.play_time);
            endTime = (TextView) PlayActivityNew.this.findViewById(R.id.play_end_time);
            nametTextView = (TextView) PlayActivityNew.this.findViewById(R.id.movie_name);
            timeTextView = (TextView) PlayActivityNew.this.findViewById(R.id.movie_time);
            // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.f..., so characters 11 to 15 are
            // the hh:mm part, for example "14:05".
            timeString = new Timestamp(System.currentTimeMillis()).toString()
                    .substring(11, 16);
            timeTextView.setText(timeString);
            fontbButton = (Button) PlayActivityNew.this.findViewById(R.id.font);
            nextButton = (Button) PlayActivityNew.this.findViewById(R.id.next);
            // The skip buttons step by a tenth of the duration, so onPrepared enables them only
            // once the duration is known.
            nextButton.setEnabled(false);
            fontbButton.setEnabled(false);
            mVolumeBrightnessLayout = PlayActivityNew.this.findViewById(R.id.operation_volume_brightness);
            mOperationBg = (ImageView) PlayActivityNew.this.findViewById(R.id.operation_bg);
            mOperationPercent = (ImageView) PlayActivityNew.this
                    .findViewById(R.id.operation_percent);
            mGestureDetector = new GestureDetector(PlayActivityNew.this,
                    new MyGestureListener());
            mAudioManager = (AudioManager) PlayActivityNew.this
                    .getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            update = new upDateSeekBar();

            initVideoView();
            playButton = (Button) PlayActivityNew.this.findViewById(R.id.play);
            playButton.setBackgroundResource(R.drawable.player_play_highlight);
            isPlay = false;
            // The new thread runs update once. That run posts a tick and then posts update to
            // mHandler with a 1 s delay, so each later tick runs on mHandler's thread.
            new Thread(update).start();
        }

        /**
         * 初始化videoview
         */
        public void initVideoView() {
            // Inflates a new VideoView on each call, so the previous one must be removed from the
            // container first, as the item-click handler does.
            videoView = (VideoView) ((LayoutInflater) PlayActivityNew.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_videoview, null);
            relative_videoView_container.addView(videoView);
            // Touches on the video are routed to onTouch, which drives the gesture detector and
            // the menu toggling.
            videoView.setOnTouchListener(this);

        }

        /**
         * 添加监听器
         */
        private void setListener() {
            // Switches between portrait and landscape only when the requested orientation is
            // exactly one of those two. Any other requested value, such as unspecified, matches
            // neither branch and does nothing.
            img_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlayActivityNew.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        PlayActivityNew.this
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (PlayActivityNew.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        PlayActivityNew.this
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
            playButton.setOnClickListener(this);
            fontbButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            // Dragging pauses playback. On release, the progress is scaled to a time: 250 of max
            // 1000 in a 200000 ms video seeks to 50000 ms, and playback then resumes.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int value = (int) (seekBar.getProgress()
                            * videoView.getDuration() / seekBar.getMax());
                    videoView.seekTo(value);
                    videoView.start();
                    isPlay = true;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isPlay = false;
                    videoView.pause();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }
            });
        }

        /**
         * 触摸事件：显示或隐藏菜单
         */
        public boolean onTouchEvent(MotionEvent event) {
            // Same menu and gesture handling as onTouch, except that every event is reported as
            // consumed.
            if (!mGestureDetector.onTouchEvent(event)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_full.setVisibility(View.VISIBLE);
                        if (!isLock) {

                            if (fLayout.getVisibility() == View.VISIBLE
                                    && layout.getVisibility() == View.VISIBLE) {
                                fLayout.setVisibility(View.GONE);
                                layout.setVisibility(View.GONE);
                                img_full.setVisibility(View.GONE);
                            } else {
                                fLayout.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        endGesture();
                        break;

                    default:
                        break;
                }
            }
            return true;
        }

        /**
         * 手势结束
         */
        private void endGesture() {
            // Resetting both sentinels makes the next swipe read the current volume and brightness
            // again. Removing pending messages before posting restarts the timers: the overlay
            // hides after 1 s and the menus after 5 s.
            mVolume = -1;
            mBrightness = -1f;
            disHandler.removeMessages(0);
            disHandler.sendEmptyMessageDelayed(0, 1000);
            disHandler.removeMessages(1);
            disHandler.sendEmptyMessageDelayed(1, 5000);
        }

        /**
         * 定时隐藏
         */
        private Handler disHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Message 0 hides the volume or brightness overlay. Any other value hides both
                // menu bars and the full-screen icon.
                if (msg.what == 0) {
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                } else {
                    fLayout.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    img_full.setVisibility(View.GONE);
                }
            }

            ;
        };

        /**
         * Font steps back and next steps forward by a tenth of the duration. At 60000 ms in a
         * 200000 ms video, back seeks to 40000 ms and forward to 80000 ms. Play toggles between
         * pausing, with the seek bar disabled, and doPlay.
         */
        @SuppressLint("HandlerLeak")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_lock:
                    if (isLock) {
                        isLock = false;
                        img_full.setBackgroundResource(R.drawable.lock_off);
                    } else {
                        isLock = true;
                        img_full.setBackgroundResource(R.drawable.lock_on);
                    }
                    break;
                case R.id.font:
                    videoView.pause();
                    if (videoView != null) {
                        size = videoView.getCurrentPosition()
                                - videoView.getDuration() / 10;
                        videoView.seekTo(size);
                        videoView.start();
                    }
                    break;
                case R.id.play:
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton
                                .setBackgroundResource(R.drawable.player_play_highlight);
                        isPlay = false;
                        seekBar.setEnabled(false);
                    } else {
                        doPlay();
                    }
                    break;

                case R.id.next:
                    videoView.pause();
                    if (videoView != null) {
                        size = videoView.getCurrentPosition()
                                + videoView.getDuration() / 10;
                        videoView.seekTo(size);
                        videoView.start();
                    }
                    break;
            }
        }

        /**
         * Reloads path from the start. seekBar(0) moves the bar only when the video is playing, so
         * the pause before it means the bar may keep its old position.
         */
        public void play() {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            videoView.invalidate();
            videoView.refreshDrawableState();
            videoView.requestLayout();
            videoView.setVideoURI(Uri.parse(path));
            seekBar(0);
            playButton.setBackgroundResource(R.drawable.player_pause_highlight);
            videoView.start();
            isPlay = true;
            seekBar.setEnabled(true);
        }

        /**
         * 继续播放
         */
        private void doPlay() {
            // The URI and listeners are set up only while nothing has played, with position 0 or
            // less; otherwise this just resumes. The duration shown here may not be known yet,
            // which is why onPrepared sets the end time again.
            if (videoView.getCurrentPosition() <= 0) {
                initPlay();
            }
            playButton.setBackgroundResource(R.drawable.player_pause_highlight);
            videoView.start();
            isPlay = true;
            seekBar.setEnabled(true);
            endTime.setText(StringUtils.generateTime(videoView.getDuration()));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        }

        /**
         * Runs once the stream is ready. It enables skip, uses a 1024 × 1000 byte buffer for paths
         * starting with "http" and 0 otherwise, hides the loading bar, restores pauseSize and then
         * resizes the containers through setContainerHeight.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            nextButton.setEnabled(true);
            fontbButton.setEnabled(true);
            if (path.startsWith("http")) {
                videoView.setBufferSize(1024 * 1000);
            } else {
                videoView.setBufferSize(0);
            }
            endTime.setText(StringUtils.generateTime(videoView.getDuration()));
            bar.setVisibility(View.GONE);
            if (pauseSize > 0) {
                videoView.seekTo(pauseSize);
            }
            pauseSize = 0;
            setContainerHeight();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds to 0, stops playback and shows the play icon again, so the next tap on play
            // goes through doPlay.
            videoView.refreshDrawableState();
            videoView.requestLayout();
            videoView.seekTo(0);
            seekBar(0);
            videoView.stopPlayback();
            playButton.setBackgroundResource(R.drawable.player_play_highlight);

        }

        /**
         * Shows the VideoView's own buffer percentage rather than the percent argument.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            textViewBF.setTextColor(Color.CYAN);
            textViewBF.setText(videoView.getBufferPercentage() + "%");
        }

        public void onConfigurationChanged(Configuration newConfig) {

            // 设置播放视频高跟随
            videoView.setVideoLayout(3, aspectRatio);

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only resets the play icon. The false return reports the error as not handled here.
            if (playButton != null) {
                playButton.setBackgroundResource(R.drawable.player_play_highlight);
            }
            return false;
        }

        /**
         * isPlay gates the buffering pair, so a buffering start pauses and shows the bar only if
         * playing, and a buffering end resumes only if that start paused it. For a download-rate
         * change, extra is shown as kb/s.
         */
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (isPlay) {
                        bar.setVisibility(View.VISIBLE);
                        videoView.pause();
                        isPlay = false;
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (!isPlay) {
                        bar.setVisibility(View.GONE);
                        videoView.start();
                        isPlay = true;
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    sudu.setTextColor(Color.CYAN);
                    sudu.setText(extra + "kb/s");
                    break;
            }
            return true;
        }

        /**
         * 播放到指定位置
         */
        private void seekBar(long size) {
            // Maps a position in milliseconds onto the bar, and only while playing. With max 1000
            // and a 200000 ms duration, position 50000 gives 250.
            if (videoView.isPlaying()) {
                long mMax = videoView.getDuration();
                int sMax = seekBar.getMax();
                seekBar.setProgress((int) (sMax * size / mMax));
            }
        }

        // 初始化播放器
        private void initPlay() {
            // Loads path and registers this manager for completion, buffering, error, info and
            // prepared events, then pauses and leaves isPlay false. An exception is only printed.
            isPlay = true;
            try {
                videoView.setVideoURI(Uri.parse(path));
                videoView.setOnCompletionListener(this);
                videoView.setOnBufferingUpdateListener(this);
                videoView.setOnErrorListener(this);
                videoView.setOnInfoListener(this);
                videoView.setOnPreparedListener(this);
                videoView.pause();
                isPlay = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 菜单可见
         */
        public void showMenu() {
            fLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            img_full.setVisibility(View.VISIBLE);
        }

        protected void onPause() {
            videoView.pause();
        }

        /**
         * Restarts playback only if isPlay shows it was meant to be running.
         */
        protected void onResume() {
            if (isPlay) {
                videoView.start();
            }
        }

        /**
         * Setting isFinish stops upDateSeekBar from rescheduling itself. Nulling videoView makes
         * any tick still pending skip its updates.
         */
        protected void onDestroy() {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
            isPlay = false;
            isFinish = true;
            System.gc();
        }

        /**
         * 停止播放
         */
        public void destroyPlay() {
            videoView.stopPlayback();
        }

        // 重置视频位置,刷新播放进度
        class upDateSeekBar implements Runnable {
            @Override
            public void run() {
                // Each run posts one tick and schedules the current update field again after 1000
                // ms, until isFinish is set.
                if (!isFinish) {
                    mHandler.sendMessage(Message.obtain());
                    mHandler.postDelayed(update, 1000);
                }
            }
        }

        // 更新时间
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler() {
            // On each tick, updates the clock (hh:mm), the elapsed time and the seek bar. The
            // ticks stop once videoView is null.
            public void handleMessage(Message msg) {
                if (videoView != null) { // 实时设置时间和播放进度
                    timeString = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
                    timeTextView.setText(timeString);
                    play_tiem.setText(StringUtils.generateTime(videoView
                            .getCurrentPosition()));
                    if (videoView != null) {
                        seekBar(videoView.getCurrentPosition());
                    }
                }
            }

        };

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        /**
         * The gesture detector sees each event first. When it does not consume the event, a down
         * shows the full-screen icon and, unless locked, hides all three controls if both bars are
         * visible or shows both bars otherwise. An up starts the hide timers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (mGestureDetector.onTouchEvent(event)) {
                consumed = true;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_full.setVisibility(View.VISIBLE);
                        if (!isLock) {

                            if (fLayout.getVisibility() == View.VISIBLE
                                    && layout.getVisibility() == View.VISIBLE) {
                                fLayout.setVisibility(View.GONE);
                                layout.setVisibility(View.GONE);
                                img_full.setVisibility(View.GONE);
                            } else {
                                fLayout.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        endGesture();
                        break;

                    default:
                        break;
                }
            }
            return consumed;
        }

        /**
         * 手势侦听器
         */
        private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * 滑动
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // Measures from where the gesture began (e1), not from the previous event, so the
                // fraction passed on is the total swipe so far.
                float mOldX = e1.getX(), mOldY = e1.getY();
                int y = (int) e2.getY();
                Display disp = getWindowManager().getDefaultDisplay();
                int windowWidth = disp.getWidth();
                int windowHeight = disp.getHeight();

                // Only the right fifth of the window changes the volume and only the left fifth
                // changes the brightness, while the middle does nothing. An upward swipe is
                // positive: 480 px up on a 1920 px tall window gives 0.25.
                if (mOldX > windowWidth * 4.0 / 5)// 右边滑动
                    onVolumeSlide((mOldY - y) / windowHeight);
                else if (mOldX < windowWidth / 5.0)// 左边滑动
                    onBrightnessSlide((mOldY - y) / windowHeight);

                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        /**
         * 滑动改变声音大小
         *
         * @param percent
         */
        private void onVolumeSlide(float percent) {
            // The starting volume is read only once per gesture, so each call applies the total
            // swipe to the same starting volume instead of adding up small steps.
            if (mVolume == -1) {
                mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mVolume < 0)
                    mVolume = 0;

                // 显示
                mOperationBg.setImageResource(R.drawable.video_volumn_bg);
                mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
            }

            // Example: max 15, start 5 and a 0.25 swipe give 3 + 5 = 8, clamped to 0..max.
            int index = (int) (percent * mMaxVolume) + mVolume;
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;

            // 变更声音
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

            // 变更进度条
            ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
            // The bar width is proportional to the volume: a 200 px full bar at 8 of 15 becomes
            // 106 px after integer division.
            lp.width = PlayActivityNew.this.findViewById(R.id.operation_full).getLayoutParams().width
                    * index / mMaxVolume;
            mOperationPercent.setLayoutParams(lp);
        }

        /**
         * 滑动改变亮度
         *
         * @param percent
         */
        private void onBrightnessSlide(float percent) {
            // A window brightness at or below 0 means no per-window brightness is set, so the
            // swipe starts from 0.5. Values between 0 and 0.01 are raised to 0.01.
            if (mBrightness < 0) {
                mBrightness = PlayActivityNew.this.getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.00f)
                    mBrightness = 0.50f;
                if (mBrightness < 0.01f)
                    mBrightness = 0.01f;

                // 显示
                mOperationBg.setImageResource(R.drawable.video_brightness_bg);
                mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams lpa = PlayActivityNew.this.getWindow().getAttributes();
            // Start plus swipe, clamped to 0.01..1.0. Example: 0.5 + 0.25 gives 0.75, and the 0.01
            // floor keeps the window from going fully dark.
            lpa.screenBrightness = mBrightness + percent;
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
                lpa.screenBrightness = 0.01f;
            PlayActivityNew.this.getWindow().setAttributes(lpa);

            ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
            // The bar width follows the brightness: a 200 px full bar at 0.75 becomes 150 px.
            lp.width = (int) (PlayActivityNew.this.findViewById(R.id.operation_full)
                    .getLayoutParams().width * lpa.screenBrightness);
            mOperationPercent.setLayoutParams(lp);
        }

        private Handler setHeightHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };


    }
}
