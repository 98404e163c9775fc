/*
 * Builds titled fragment models for menu entries and caches them in a map keyed by FragmentBuilder
 * constants, so each cached entry's fragment is created once and then reused. Each cached getter
 * looks up its key, builds through the matching FragmentBuilder factory on a miss, then stores and
 * returns the result. getBMSHFragmentModel is the exception: it builds a new ServiceFragmentNew on
 * every call. getFragmentModel and addFragmentModel read and write the same map directly, so a
 * model added under a key replaces what a getter would otherwise build. Most factories create a
 * NewFragment from a column id and a title string from resources.
 */
package com.torrara.huaian.controller;

import android.content.Context;
import android.os.Bundle;

import com.torrara.huaian.fragment.ReleaseFragment;
import com.torrara.huaian.fragment.ServiceFragmentNew;
import com.torrara.huaian.ui.NewFragment;
import com.torrara.huaian.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and caches the fragment models, keyed by name.
 */
public class FragmentControlCenter {
	
	/**
	 * Process-wide instance, created by the first getInstance call.
	 */
	private static FragmentControlCenter instance;
	
	/**
	 * Kept from the first getInstance call only; contexts passed to later getInstance calls are
	 * ignored. The getters resolve resources through their own context argument, not through this
	 * field.
	 */
	private Context mContext;
	
	/**
	 * Only getInstance is synchronized. Reads and writes of this map are not.
	 */
	private Map<String, FragmentModel> mFragmentModelMaps = new HashMap<String, FragmentModel>();
	
	private FragmentControlCenter(Context context) {
		mContext = context;
	}
	
	/**
	 * Being synchronized means concurrent first calls produce a single instance.
	 */
	public static synchronized FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}
	
	/**
	 * The context is used only when the model is first built. Its title strings are resolved then
	 * and stay as they were on later calls, whatever context is passed.
	 */
	public FragmentModel getNewFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getNewFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Each getter below follows the same look-up, build-on-miss, store pattern, each under its own
	 * FragmentBuilder key.
	 */
	public FragmentModel getConsultationFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_CONSULTATION);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getConsultationFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_CONSULTATION, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getCharmDafengFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_CHARM_DAFENG);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCharmDafengFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_CHARM_DAFENG, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getInvestmentFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_INVESTMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getInvestmenFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_INVESTMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getTravelingFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_TRAVELING);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getTravelingFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_TRAVELING, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Uses the CYKS key and FragmentBuilder.getCYKSFragmentModel.
	 * getFragmentModel(FragmentBuilder.CYKS) therefore returns the model this getter cached.
	 */
	public FragmentModel getCreenFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.CYKS);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCYKSFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.CYKS, fragmentModel);
		}
		return fragmentModel;
	}
	public FragmentModel getKSFBFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.KSFB);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getKSFBFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.KSFB, fragmentModel);
		}
		return fragmentModel;
	}
	public FragmentModel getZWGKFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.ZWGK);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getZWGKFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.ZWGK, fragmentModel);
		}
		return fragmentModel;
	}
	public FragmentModel getSHFWFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.SHFW);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getSHFWFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.SHFW, fragmentModel);
		}
		return fragmentModel;
	}
	public FragmentModel getZLTXFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.ZLTX);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getZLTXFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.ZLTX, fragmentModel);
		}
		return fragmentModel;
	}
	public FragmentModel getKSZKFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.KSZK);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getKSZKFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.KSZK, fragmentModel);
		}
		return fragmentModel;
	}
	/**
	 * Not cached: every call returns a new model wrapping a new ServiceFragmentNew. Its title is a
	 * literal string rather than a resource.
	 */
	public FragmentModel getBMSHFragmentModel(Context context) {
		ServiceFragmentNew sf=new ServiceFragmentNew();
		FragmentModel fragmentModel = new FragmentModel("便民服务",sf);
		return fragmentModel;
	}
	
	public FragmentModel getReleaseFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NEW_RELEASE);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getReleaseFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_RELEASE, fragmentModel);
		}
		return fragmentModel;
	}
	
	/**
	 * Returns null for a key that no getter has built and addFragmentModel has not stored.
	 */
	public FragmentModel getFragmentModel(String keyString) {
		return mFragmentModelMaps.get(keyString);
	}

	/**
	 * Replaces any model already stored under the key. Later calls to the matching getter return
	 * this model instead of building one.
	 */
	public void addFragmentModel(String key, FragmentModel fragment) {
		mFragmentModelMaps.put(key, fragment);
	}
	
	/**
	 * Key constants plus factory methods. The factories do no caching themselves: each call
	 * creates a new fragment and a new model.
	 */
	public static class FragmentBuilder{
		
		public static final String LIFT = "LIFT";
		
		/**
		 * Some key values differ from their constant names; for example, NEW_CHARM_DAFENG holds
		 * "CHARM_DAFENG". Callers of getFragmentModel should pass the constant, not a string built
		 * from its name.
		 */
		public static final String NEW_HOME = "NEW_HOME";
		public static final String NEW_FRAGMENT = "NEW_FRAGMENT";
		public static final String NEW_CONSULTATION = "NEW_CONSULTATION";
		public static final String NEW_CHARM_DAFENG = "CHARM_DAFENG";
		public static final String NEW_INVESTMENT = "INVESTMENT";
		public static final String NEW_TRAVELING = "TRAVELING";
		public static final String CYKS = "CYKS";
		public static final String KSFB = "KSFB";
		public static final String ZWGK = "ZWGK";
		public static final String SHFW = "SHFW";
		public static final String ZLTX = "ZLTX";
		public static final String KSZK = "KSZK";
		
		public static final String NEW_SCREEN = "SCREEN";
		
		public static final String NEW_INTERACTION = "INTERACTION";
		
		public static final String NEW_RELEASE = "RELEASE";
		public static final String NEW_SERVICE = "SERVICE";
	
		/**
		 * The home page is the NewFragment of column 4402; the Bundle arguments repeat its settings,
		 * and the title goes both into the bundle and into the model, from the same resource.
		 */
		public static FragmentModel getNewFragmentModel(Context context) {
			
			NewFragment fragment = new NewFragment("4402", context.getResources().getString(R.string.main_left_menu_xysy));
			Bundle b = new Bundle();
			b.putString("fun", "1");
			b.putString("style", "0");
			b.putString("columnId", "4402");
			b.putString("title", context.getResources().getString(R.string.main_left_menu_xysy));
			fragment.setArguments(b);
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_xysy), fragment);
			return fragmentModel;
		}
	
		/**
		 * Unlike the home model, no argument Bundle is set here. The fragment receives only the
		 * column id and title passed to its constructor.
		 */
		public static FragmentModel getConsultationFragmentModel(Context context) {
	
			// Shares the main_left_menu_xxfb title with getKSFBFragmentModel. The two differ only
			// in column id, 4002 here against 4403 there.
			NewFragment fragment = new NewFragment("4002", context.getResources().getString(R.string.main_left_menu_xxfb));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_xxfb), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getCharmDafengFragmentModel(Context context) {
			
			NewFragment fragment = new NewFragment("4404", context.getResources().getString(R.string.main_left_menu_zjdl));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_zjdl), fragment);
			return fragmentModel;
		}
	
		public static FragmentModel getInvestmenFragmentModel(Context context) {
			
			NewFragment fragment = new NewFragment("4405", context.getResources().getString(R.string.main_left_menu_hlxy));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_hlxy), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getTravelingFragmentModel(Context context) {
			// Shares main_left_menu_cyxy with getCYKSFragmentModel, which uses column 4406 instead
			// of 4005.
			NewFragment fragment = new NewFragment("4005", context.getResources().getString(R.string.main_left_menu_cyxy));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_cyxy), fragment);
			return fragmentModel;
		}
		public static FragmentModel getCYKSFragmentModel(Context context) {
			NewFragment fragment = new NewFragment("4406", context.getResources().getString(R.string.main_left_menu_cyxy));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_cyxy), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getKSFBFragmentModel(Context context) {
			NewFragment fragment = new NewFragment("4403", context.getResources().getString(R.string.main_left_menu_xxfb));
			
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_xxfb), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getZWGKFragmentModel(Context context) {
			// Shares main_left_menu_xhgc with getKSZKFragmentModel, which uses column 4409 instead
			// of 4008.
			NewFragment fragment = new NewFragment("4008", context.getResources().getString(R.string.main_left_menu_xhgc));
			
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_xhgc), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getSHFWFragmentModel(Context context) {
			// Shares main_left_menu_zltx with getZLTXFragmentModel, which uses column 4010 instead
			// of 4408.
			NewFragment fragment = new NewFragment("4408", context.getResources().getString(R.string.main_left_menu_zltx));
			
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_zltx), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getZLTXFragmentModel(Context context) {
			NewFragment fragment = new NewFragment("4010", context.getResources().getString(R.string.main_left_menu_zltx));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_zltx), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getKSZKFragmentModel(Context context) {
			NewFragment fragment = new NewFragment("4409", context.getResources().getString(R.string.main_left_menu_xhgc));
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_xhgc), fragment);
			return fragmentModel;
		}
		
		public static FragmentModel getReleaseFragmentModel(Context context) {
			// Builds a ReleaseFragment with no column id and no arguments. Only the title comes
			// from resources.
			ReleaseFragment fragment = new ReleaseFragment();
			FragmentModel fragmentModel = new FragmentModel(context.getResources().getString(R.string.main_left_menu_wbzx), fragment);
			return fragmentModel;
		}
	}
}
