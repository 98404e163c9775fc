/*
 * Left-side menu that shows a grid built from Utility.loadMenuData. A tap on a cell switches the
 * main content to a matching fragment and highlights that cell. The fragment is itself a Runnable:
 * two seconds after the grid adapter is set, the Handler runs it to highlight the first cell as
 * the default selection. Both run and changeBG write lastView, so the next highlight can restore
 * the previous cell to its normal look. A weather request method fills the temperature and
 * description text views from a parsed WeatherEntity.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.R;
import com.torrara.huaian.controller.FragmentControlCenter;
import com.torrara.huaian.controller.FragmentModel;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.WeatherEntity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener,
        Runnable {

    private TextView weather_TextView;
    private TextView weather_du_TextView;
    private ImageView weather_icon_ImageView;
    private GridView menuGridView;

    /**
     * Obtained once in onCreate and used by every navigation method to build the FragmentModel
     * passed to MainActivity.
     */
    private FragmentControlCenter mControlCenter;
    private ImageView imageViewSelected;

    private ImageView weatherIcon;

    /**
     * The cell highlighted most recently. It is null until either run or changeBG sets it.
     */
    View lastView = null;
    /**
     * Created on the thread that constructs the fragment, normally the main thread, so run
     * executes there and can touch the views.
     */
    Handler hand = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Getting the control center here, before onCreateView, means it is ready before any grid
        // click can reach the navigation methods.
        mControlCenter = FragmentControlCenter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_left, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu is filled here because the adapter and the delayed highlight both need a
        // non-null getActivity().
        fillMenuAdapter();
    }

    private void initView(View view) {
        weather_TextView = (TextView) view
                .findViewById(R.id.weather_TextView);
        weather_du_TextView = (TextView) view
                .findViewById(R.id.weather_du_TextView);
        weather_icon_ImageView = (ImageView) view
                .findViewById(R.id.weather_icon_ImageView);
        menuGridView = (GridView) view
                .findViewById(R.id.main_left_menuGridView);
        weatherIcon = (ImageView) view.findViewById(R.id.weather_image);
    }

    /**
     * 填充menu列表
     */
    private void fillMenuAdapter() {
        // Each map from loadMenuData supplies its "ItemTitle" value to the menu_GridView_text view
        // of a cell; any other keys are ignored.
        SimpleAdapter menuAdapter = new SimpleAdapter(getActivity(),
                Utility.loadMenuData(getActivity()),
                R.layout.leftmenu_gridview_item,
                new String[]{"ItemTitle"},
                new int[]{R.id.menu_GridView_text});
        menuGridView.setAdapter(menuAdapter);
        // A transparent selector leaves only the backgrounds set by changeBG and run visible.
        menuGridView.setSelector(android.R.color.transparent);
        // Grid children only exist after layout, so the first-cell highlight is posted for later
        // instead of being done now.
        hand.postDelayed(this, 2000);
        menuGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Positions 0 to 8 each map to one screen. Any other position switches nothing but is
        // still highlighted by changeBG.
        switch (position) {
            case 0:
                goTouTiaoFragment();
                break;
            case 1:
                goKSFBFragment();
                break;
            case 2:
                goCharmDafengFragment();
                break;
            case 3:
                goInvestmentFragment();
                break;
            case 4:
                goCreenFragment();
                break;
            case 5:
                goBMSHFragment();
                break;
            case 6:
                goSHFWFragment();
                break;
            case 7:
                goKSZKFragment();
                break;
            case 8:
                goReleaseFragment();
                break;
            default:
                break;
        }
        changeBG(view);
    }

    /**
     * Restores the previous cell's normal background and text color, then highlights v and stores
     * it. Tapping the same cell twice resets it and then highlights it again, so it ends up
     * highlighted.
     */
    public void changeBG(View v) {
        // the first item is only highlighted after a delay, so there may be no previous selection yet
        if (lastView != null) {
            lastView.setBackgroundResource(R.drawable.left_kuang_12x);
            TextView lastText = (TextView) lastView
                    .findViewById(R.id.menu_GridView_text);
            lastText.setTextColor(getResources().getColor(
                    R.color.left_text_color_huaian));
        }
        v.setBackgroundResource(R.drawable.left_kuang_2_djxg2x);
        TextView text = (TextView) v.findViewById(R.id.menu_GridView_text);
        text.setTextColor(getResources().getColor(R.color.white));
        lastView = v;
    }

    /**
     * Sends a GET to the weather URL and parses the reply with JsonController. If parsing gives
     * null, or the request fails, the text views keep whatever they showed before.
     */
    private void getWeather() {
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, Constant.WEATHER_URL,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WeatherEntity weatherEntity = (WeatherEntity) JsonController
                                .getInstance().getWeatherInfo(getActivity(),
                                        responseInfo.result);
                        if (weatherEntity != null) {
                            String weatherIconName = weatherEntity
                                    .getWeatherinfo().getImg2();
                            // Keeps the part of the icon name before the first dot, for example
                            // "d1.gif" becomes "d1". The name must contain a dot.
                            weatherIconName = weatherIconName.substring(0,
                                    weatherIconName.indexOf("."));
                            // Shown as "temp1~temp2", for example "10~18".
                            weather_du_TextView.setText(weatherEntity
                                    .getWeatherinfo().getTemp1()
                                    + "~"
                                    + weatherEntity.getWeatherinfo().getTemp2());
                            weather_TextView.setText(weatherEntity
                                    .getWeatherinfo().getWeather());
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }
                }, null);
    }

    /**
     * Reached from position 0. Like the other navigation methods, it does nothing while the
     * fragment is detached (getActivity() is null) or when the host is not a MainActivity, so the
     * switch happens only in MainActivity.
     */
    private void goTouTiaoFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getNewFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    private void goConsultationFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getConsultationFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    private void goCharmDafengFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getCharmDafengFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    // 投资市淮安
    private void goInvestmentFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getInvestmentFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    private void goTravelingFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getTravelingFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 4.
     */
    private void goCreenFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getCreenFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 1.
     */
    private void goKSFBFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getKSFBFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    private void goZWGKFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getZWGKFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 6.
     */
    private void goSHFWFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getSHFWFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 7.
     */
    private void goKSZKFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getKSZKFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 5.
     */
    private void goBMSHFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getBMSHFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Reached from position 8.
     */
    private void goReleaseFragment() {
        if (getActivity() != null) {
            FragmentModel fragmentModel = mControlCenter
                    .getReleaseFragmentModel(getActivity());
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * Runs two seconds after fillMenuAdapter. If the fragment has been detached by then, it does
     * nothing. Otherwise it highlights the first child of the grid and records it in lastView, so
     * the first tap in onItemClick restores this cell.
     */
    @Override
    public void run() {
        if (getActivity() != null) {
            View v = menuGridView.getChildAt(0);
            v.setBackgroundResource(R.drawable.left_kuang_2_djxg2x);
            TextView text = (TextView) v.findViewById(R.id.menu_GridView_text);
            text.setTextColor(getResources().getColor(R.color.white));
            lastView = v;
        }
    }
}
