package com.torrara.huaian.fragment;

/**
 * 图片
 */
public class TuPianFragment extends CommonFragment {

}
