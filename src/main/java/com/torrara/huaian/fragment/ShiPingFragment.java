package com.torrara.huaian.fragment;

/**
 * 视频界面
 */
public class ShiPingFragment extends CommonFragment {


}
