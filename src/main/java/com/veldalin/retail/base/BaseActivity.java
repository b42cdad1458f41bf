/*
 * Applies the language kept in Account.language to the app's resources and puts a shared custom
 * action bar on each activity that extends this class. onCreate calls updateLanguage first, then
 * inflates the bar and binds its views into public fields for subclasses; back finishes the screen
 * and home returns to MenuActivity. updateLanguage is static, so it works on any Context, and
 * onConfigurationChanged calls it again after a configuration change.
 */
package com.veldalin.retail.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.menu.MenuActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

	/**
	 * These bar views are assigned in setCustomActionBar, so they stay null until super.onCreate
	 * has run.
	 */
	public TextView title;
	public ImageView back, home, add,chart;
	public TextView right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language is applied before the bar is inflated, so resources resolved during
		// inflation already use that locale.
		updateLanguage(this, Account.language);

		setCustomActionBar();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 自定义标题栏
	 */
	private void setCustomActionBar() {
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = LayoutInflater.from(this).inflate(
				R.layout.system_actionbar_layout, null);
		// The theme must supply a support action bar, because the result is used here with no null
		// check.
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(mActionBarView, lp);
		title = (TextView) mActionBar.getCustomView().findViewById(
				R.id.title);
		back = (ImageView) mActionBar.getCustomView().findViewById(
				R.id.back);
		back.setTag(0);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home = (ImageView) mActionBar.getCustomView().findViewById(
				R.id.home);
		home.setTag(1);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this,
						MenuActivity.class);
				// With CLEAR_TOP, if MenuActivity is already in the task, every activity above it
				// is finished rather than a second menu being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		// add, chart and right are only looked up here; no listener or visibility is set for them,
		// so they keep what the layout declares.
		add = (ImageView) mActionBar.getCustomView().findViewById(R.id.add);
		chart = (ImageView) mActionBar.getCustomView().findViewById(
				R.id.chart);
		right = (TextView) mActionBar.getCustomView().findViewById(
				R.id.right);

		// DISPLAY_SHOW_CUSTOM as the only display option turns off the standard home and title
		// parts, leaving just the inflated view.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("getResources().getConfiguration().locale:"+ newConfig.locale.getLanguage());
		updateLanguage(this,Account.language);
	}

	/**
	 * 更改语言
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void updateLanguage(Context context,String lan) {
		String currentPhoneLanguage = getCurrentPhoneLanguage(context);
		//语言跟着app内部设置的语言
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		if (!TextUtils.isEmpty(lan)) {
			Locale locale = getLanguageLocale(lan);
			if(locale!=null){
				config.locale = locale;
			}
			// The device language was read before any change, and nothing is updated when the
			// chosen locale has that same language. For example, lan "it" on an "en" device gives
			// ITALY, "it" differs from "en", and the update runs. An unrecognised code leaves
			// config.locale as it was.
			if(currentPhoneLanguage.equals(config.locale.getLanguage())){
				return;
			}
			Locale.setDefault(config.locale);
			resources.updateConfiguration(config, dm);
			context.getResources().getConfiguration().setLocale(locale);
		}
	}

	/**
	 * 获取当前手机语言
	 * @param context
	 * @return 语言代码，如 "en","zh"
	 */
	public static String getCurrentPhoneLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 通过语言编号获取语言对象
	 *
	 * @return 不支持的语言返回 null
	 */
	private static Locale getLanguageLocale(String lan) {
		// Matching is exact and case-sensitive: "zh", "en" and "it" map to CHINA, ENGLISH and
		// ITALY, while "EN" or "fr" fall through to null.
		if(!TextUtils.isEmpty(lan)){
			if(lan.equals("zh")){
				return Locale.CHINA;
			}else if(lan.equals("en")){
				return Locale.ENGLISH;
			}else if(lan.equals("it")){
				return Locale.ITALY;
			}
		}
		return null;
	}
}
