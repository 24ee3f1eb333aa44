/*
 * Shows a yearly summary of rated days, where each of twelve month rows carries good, medium and
 * bad day counts with progress bars. onCreateView inflates the layout, binds views through getIDS
 * and starts YearlyDataAsync for the current year. That task posts the year and user id from a
 * background thread through CallServiceCategory, and onPostExecute parses the JSON left in
 * mResponce into the rows. The field dialogYear holds the selected year: it is sent to the server,
 * used as the key into the response, changed by the year picker dialog, and passed with a month
 * number to MonthDetailsActivity when a month row is tapped.
 */
package com.quatera.ratemydays.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.activity.MonthDetailsActivity;
import com.quatera.ratemydays.parser.YearResponseParser;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the click listener for every month view and for the year label, so one switch in onClick
 * handles all of their taps.
 */
public final class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated layout root; getIDS and onPostExecute look up every view from it, so it must be set
	 * before either runs.
	 */
	View root;
	TextView aprilBadCount, aprilGoodCount, aprilMediumCount;
	TextView julyBadCount, julyGoodCount, julyMediumCount;
	TextView juneBadCount, juneGoodCount, juneMediumCount;
	TextView mayBadCount, mayGoodCount, mayMediumCount;
	TextView marchBadCount, marchGoodCount, marchMediumCount;
	TextView februaryBadCount, februaryGoodCount, februaryMediumCount;
	TextView januaryBadCount, januaryGoodCount, januaryMediumCount;
	TextView decemberBadCount, decemberGoodCount, decemberMediumCount;
	TextView novemberBadCount, novemberGoodCount, novemberMediumCount;
	TextView octoberBadCount, octoberGoodCount, octoberMediumCount;
	TextView septemberBadCount, septemberGoodCount, septemberMediumCount;
	TextView augustBadCount, augustGoodCount, augustMediumCount;

	/**
	 * Selected year as text, starting at the current year. It is kept as a String because it goes
	 * straight into request parameters, intent extras and the response's JSON key.
	 */
	String dialogYear = "";
	/**
	 * Current month as text, from 1 for January to 12 for December, parsed back to int when
	 * deciding which months to hide or highlight.
	 */
	String current_month;
	int current_year;
	private Dialog dialog;

	private ProgressDialog pDialog;

	private YearResponseParser yearResponseParser;
	/**
	 * Raw response body written by CallServiceCategory on the background thread and read by
	 * onPostExecute; null means the request failed or returned nothing.
	 */
	private String mResponce;

	private TextView tvYear;
	private Spinner spYear;
	private NumberPicker np;

	private TextView januaryTextView,tvWelcomeTextTitle, februaryTextView, marchTextView, aprilTextView, mayTextView,
	juneTextView, julyTextView, augustTextView, septemberTextView,
	octoberTextView, novemberTextView, decemberTextView,tvHopeYouhaveTitle,tvGreatDayTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_home, container, false);

		// Created once per view and shown by the task's onPreExecute; it cannot be cancelled, so
		// the screen stays blocked until onPostExecute hides it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		pDialog.setCancelable(false);

		// Binds every view before the title texts below are set, since those fields are null until
		// then.
		getIDS();
		
		// Renders the two words in separate colors through HTML font tags.
		tvGreatDayTitle.setText(Html.fromHtml("<font color=#40C5E6> great</font> <font color=#A0A0A0> day!</font>"));
		tvWelcomeTextTitle.setText("Welcome "+ CommonMethod.getName(getActivity())+",");
		Calendar cal_instance = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int no_month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		System.out.println("@@@@@@@@@@@@@ "+day);
		System.out.println("cal_instance"+cal_instance.getTime());

		no_month++; // month start from 0 like 0-jan, 1-feb

		current_month = ""+no_month;
		current_year = year;
		// The first load fetches the current year, so dialogYear must be set before the task
		// starts, because the request reads it off the UI thread.
		dialogYear = String.valueOf(current_year);

		System.out.println("starting-current_year"+current_year+"&current_month"+current_month);
		new YearlyDataAsync().execute();

		tvYear.setText(""+current_year);

		return root;
	}

	/**
	 * Looks up the title, month name and count views from root and registers this fragment as
	 * their click listener, so each tap reaches onClick. Progress bars are not stored here;
	 * onPostExecute finds them by building their id names at run time.
	 */
	private void getIDS() {
		tvWelcomeTextTitle  =	(TextView) root.findViewById(R.id.tvWelcomeTextTitle);
		tvHopeYouhaveTitle  =	(TextView) root.findViewById(R.id.tvHopeYouhaveTitle);
		tvGreatDayTitle  =	(TextView) root.findViewById(R.id.tvGreatDayTitle);

		decemberTextView  =	(TextView) root.findViewById(R.id.decemberTextView);
		novemberTextView  =	(TextView) root.findViewById(R.id.novemberTextView);
		octoberTextView  =	(TextView) root.findViewById(R.id.octoberTextView);
		septemberTextView  =	(TextView) root.findViewById(R.id.septemberTextView);
		augustTextView  =	(TextView) root.findViewById(R.id.augustTextView);
		julyTextView  =	(TextView) root.findViewById(R.id.julyTextView);
		juneTextView =	(TextView) root.findViewById(R.id.juneTextView);
		mayTextView =	(TextView) root.findViewById(R.id.mayTextView);
		aprilTextView  =	(TextView) root.findViewById(R.id.aprilTextView);
		marchTextView  =	(TextView) root.findViewById(R.id.marchTextView);
		februaryTextView  =	(TextView) root.findViewById(R.id.februaryTextView);
		januaryTextView  =	(TextView) root.findViewById(R.id.januaryTextView);

		decemberBadCount = (TextView) root.findViewById(R.id.decemberBadCount);
		decemberGoodCount = (TextView) root.findViewById(R.id.decemberGoodCount);
		decemberMediumCount = (TextView) root.findViewById(R.id.decemberMediumCount);
		decemberBadCount.setOnClickListener(this);
		decemberGoodCount.setOnClickListener(this);
		decemberMediumCount.setOnClickListener(this);
		decemberTextView.setOnClickListener(this);
		novemberTextView.setOnClickListener(this);
		octoberTextView.setOnClickListener(this);
		septemberTextView.setOnClickListener(this);
		augustTextView.setOnClickListener(this);
		julyTextView.setOnClickListener(this);
		juneTextView.setOnClickListener(this);
		mayTextView.setOnClickListener(this);
		aprilTextView.setOnClickListener(this);
		marchTextView.setOnClickListener(this);
		februaryTextView.setOnClickListener(this);
		januaryTextView.setOnClickListener(this);


		tvYear = (TextView) root.findViewById(R.id.tvYear);
		tvYear.setOnClickListener(this);

		novemberBadCount = (TextView) root
				.findViewById(R.id.novemberBadCount);
		novemberGoodCount = (TextView) root
				.findViewById(R.id.novemberGoodCount);
		novemberMediumCount = (TextView) root
				.findViewById(R.id.novemberMediumCount);
		novemberBadCount.setOnClickListener(this);
		novemberGoodCount.setOnClickListener(this);
		novemberMediumCount.setOnClickListener(this);

		octoberBadCount = (TextView) root.findViewById(R.id.octoberBadCount);
		octoberGoodCount = (TextView) root.findViewById(R.id.octoberGoodCount);
		octoberMediumCount = (TextView) root
				.findViewById(R.id.octoberMediumCount);

		octoberBadCount.setOnClickListener(this);
		octoberGoodCount.setOnClickListener(this);
		octoberMediumCount.setOnClickListener(this);

		septemberBadCount = (TextView) root
				.findViewById(R.id.septemberBadCount);
		septemberGoodCount = (TextView) root
				.findViewById(R.id.septemberGoodCount);
		septemberMediumCount = (TextView) root
				.findViewById(R.id.septemberMediumCount);

		septemberBadCount.setOnClickListener(this);
		septemberGoodCount.setOnClickListener(this);
		septemberMediumCount.setOnClickListener(this);

		augustBadCount = (TextView) root.findViewById(R.id.augustBadCount);
		augustGoodCount = (TextView) root.findViewById(R.id.augustGoodCount);
		augustMediumCount = (TextView) root
				.findViewById(R.id.augustMediumCount);
		augustBadCount.setOnClickListener(this);
		augustGoodCount.setOnClickListener(this);
		augustMediumCount.setOnClickListener(this);

		julyBadCount = (TextView) root.findViewById(R.id.julyBadCount);
		julyGoodCount = (TextView) root.findViewById(R.id.julyGoodCount);
		julyMediumCount = (TextView) root.findViewById(R.id.julyMediumCount);
		julyBadCount.setOnClickListener(this);
		julyGoodCount.setOnClickListener(this);
		julyMediumCount.setOnClickListener(this);

		juneBadCount = (TextView) root.findViewById(R.id.juneBadCount);
		juneGoodCount = (TextView) root.findViewById(R.id.juneGoodCount);
		juneMediumCount = (TextView) root.findViewById(R.id.juneMediumCount);
		juneBadCount.setOnClickListener(this);
		juneGoodCount.setOnClickListener(this);
		juneMediumCount.setOnClickListener(this);

		mayBadCount = (TextView) root.findViewById(R.id.mayBadCount);
		mayGoodCount = (TextView) root.findViewById(R.id.mayGoodCount);
		mayMediumCount = (TextView) root.findViewById(R.id.mayMediumCount);
		mayBadCount.setOnClickListener(this);
		mayGoodCount.setOnClickListener(this);
		mayMediumCount.setOnClickListener(this);

		aprilBadCount = (TextView) root.findViewById(R.id.aprilBadCount);
		aprilGoodCount = (TextView) root.findViewById(R.id.aprilGoodCount);
		aprilMediumCount = (TextView) root.findViewById(R.id.aprilMediumCount);
		aprilBadCount.setOnClickListener(this);
		aprilGoodCount.setOnClickListener(this);
		aprilMediumCount.setOnClickListener(this);

		marchBadCount = (TextView) root.findViewById(R.id.marchBadCount);
		marchGoodCount = (TextView) root.findViewById(R.id.marchGoodCount);
		marchMediumCount = (TextView) root.findViewById(R.id.marchMediumCount);
		marchBadCount.setOnClickListener(this);
		marchGoodCount.setOnClickListener(this);
		marchMediumCount.setOnClickListener(this);

		februaryBadCount = (TextView) root
				.findViewById(R.id.februaryBadCount);
		februaryGoodCount = (TextView) root
				.findViewById(R.id.februaryGoodCount);
		februaryMediumCount = (TextView) root
				.findViewById(R.id.februaryMediumCount);
		februaryBadCount.setOnClickListener(this);
		februaryGoodCount.setOnClickListener(this);
		februaryMediumCount.setOnClickListener(this);

		januaryBadCount = (TextView) root.findViewById(R.id.januaryBadCount);
		januaryGoodCount = (TextView) root.findViewById(R.id.januaryGoodCount);
		januaryMediumCount = (TextView) root
				.findViewById(R.id.januaryMediumCount);
		januaryBadCount.setOnClickListener(this);
		januaryGoodCount.setOnClickListener(this);
		januaryMediumCount.setOnClickListener(this);
	}

	private void showProgressDialog() {
		pDialog.show();
	}

	/**
	 * Dismisses only while the dialog is showing, so a call after it has already gone away does
	 * nothing.
	 */
	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Tapping the year label opens the picker. Tapping any of a month's three counts or its name
	 * opens MonthDetailsActivity with the selected year and the month number as strings, from 1
	 * for January to 12 for December. Taps on any other view fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvYear:
			getYearDialog();
			break;

		case R.id.aprilBadCount:
		case R.id.aprilGoodCount:
		case R.id.aprilMediumCount:
		case R.id.aprilTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "4");
			startActivity(intent);
			break;

		case R.id.augustBadCount:
		case R.id.augustGoodCount:
		case R.id.augustMediumCount:
		case R.id.augustTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "8");
			startActivity(intent);
			break;

		case R.id.decemberBadCount:
		case R.id.decemberGoodCount:
		case R.id.decemberMediumCount:
		case R.id.decemberTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "12");
			startActivity(intent);
			break;

		case R.id.februaryBadCount:
		case R.id.februaryGoodCount:
		case R.id.februaryMediumCount:
		case R.id.februaryTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "2");
			startActivity(intent);
			break;

		case R.id.januaryBadCount:
		case R.id.januaryGoodCount:
		case R.id.januaryMediumCount:
		case R.id.januaryTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "1");
			startActivity(intent);
			break;

		case R.id.julyBadCount:
		case R.id.julyGoodCount:
		case R.id.julyMediumCount:
		case R.id.julyTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "7");
			startActivity(intent);
			break;

		case R.id.juneBadCount:
		case R.id.juneGoodCount:
		case R.id.juneMediumCount:
		case R.id.juneTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "6");
			startActivity(intent);
			break;

		case R.id.marchBadCount:
		case R.id.marchGoodCount:
		case R.id.marchMediumCount:
		case R.id.marchTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "3");
			startActivity(intent);
			break;

		case R.id.mayBadCount:
		case R.id.mayGoodCount:
		case R.id.mayMediumCount:
		case R.id.mayTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "5");
			startActivity(intent);
			break;

		case R.id.novemberBadCount:
		case R.id.novemberGoodCount:
		case R.id.novemberMediumCount:
		case R.id.novemberTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "11");
			startActivity(intent);
			break;

		case R.id.octoberBadCount:
		case R.id.octoberGoodCount:
		case R.id.octoberMediumCount:
		case R.id.octoberTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "10");
			startActivity(intent);
			break;

		case R.id.septemberBadCount:
		case R.id.septemberGoodCount:
		case R.id.septemberMediumCount:
		case R.id.septemberTextView:
			intent = new Intent(getActivity(), MonthDetailsActivity.class);
			intent.putExtra("year", dialogYear);
			intent.putExtra("month", "9");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a full-screen, untitled dialog pinned to the top with a dimmed, transparent
	 * background, holding a picker of the current year and the ten before it. Picking a year
	 * updates tvYear and dialogYear at once. Go dismisses the dialog and reloads data for
	 * dialogYear, while cancelling restores the year shown before the dialog opened.
	 */
	private void getYearDialog() {
		dialog = new Dialog(getActivity());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.TOP);

		View layout = layoutInflater
				.inflate(R.layout.get_year_dialog, null, false);

		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().dimAmount = 0.75f;
		dialog.setContentView(layout);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

		// Remembered so that cancelling can restore it. dialogYear is reset to the current year
		// because the picker opens at index 0, which holds the current year.
		final String shownYear = dialogYear;
		dialogYear = String.valueOf(current_year);
		TextView currentYearTextView = (TextView) dialog.findViewById(R.id.currentYearTextView);
		currentYearTextView.setText(String.valueOf(current_year));

		TextView tvGo = (TextView) dialog.findViewById(R.id.tvGo);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(sdformat.format(cal.getTime()));

		// the current year and the ten years before it, newest first
		int j = year - 10;
		int i = 0;
		final String yearOnpicker[] = new String[11];
		// For a current year Y the loop runs 11 times, filling index 0 with Y down to index 10
		// with Y - 10, exactly the array's length.
		while (year >= j) {
			yearOnpicker[i] = String.valueOf(year);
			i++;
			year--;
		}

		np = (NumberPicker) dialog.findViewById(R.id.np);
		np.setDisplayedValues(yearOnpicker);
		// Indices 0 to 10 map to the strings above, so the picker's value is an index into
		// yearOnpicker, not a year.
		np.setMaxValue(yearOnpicker.length - 1);
		// Without wrapping, scrolling cannot jump from the current year straight to the oldest
		// one.
		np.setWrapSelectorWheel(false);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				tvYear.setText(yearOnpicker[newVal]);
				dialogYear = yearOnpicker[newVal];
				System.out.println("tvyear ="+tvYear.getText());

			}
		});

		tvGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Starts a new task each time, since an AsyncTask instance can run only once.
				new YearlyDataAsync().execute();
			}
		});
		// left without Go: the shown year's data stays, and so do its year and label
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface paramDialogInterface) {
				dialogYear = shownYear;
				tvYear.setText(shownYear);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface paramDialogInterface) {
				// The label shows the current year while the dialog is open, matching the picker's
				// starting index and the reset dialogYear.
				tvYear.setText(String.valueOf(current_year));

			}
		});
		dialog.show();
	}

	/**
	 * Shows _value as the count and sets the bar to its percentage of maxCount using integer
	 * division: 10 of 31 gives 10 * 100 / 31 = 32. Values below 1 show 0 and an empty bar. Both
	 * strings must parse as integers, and a bad string throws NumberFormatException out of this
	 * method, because the catch blocks wrap only the view calls.
	 */
	public void setProgressBarValue(ProgressBar progressBar, TextView countTextView, String maxCount,
			String _value) {

		if (Integer.parseInt(_value) < 1) {
			try {
				countTextView.setText("0");
				progressBar.setProgress(0);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return;
		}
		int progressBarValue = Integer.parseInt(_value) * 100 / Integer.parseInt(maxCount);

		try {
			countTextView.setText(_value);
			progressBar.setProgress(progressBarValue);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs CallServiceCategory off the UI thread. The result reaches onPostExecute through the
	 * mResponce field rather than the return value, which is always null.
	 */
	private class YearlyDataAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			CallServiceCategory();
			return null;
		}

		@Override
		protected void onPostExecute(String results) {
			// Hidden first so that the dialog goes away on both the error path and the success
			// path.
			hideProgressDialog();

			// A null response shows the network error alert and leaves the rows as they were.
			if (mResponce == null) {
				CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
				return;
			}

			try {
				// Listed from December down while i counts from 12 down, so i is always the month
				// number of the name being handled: December is 12 and January is 1.
				String months[] = {"December", "November", "October",
					"September", "August", "July", "June", "May", "April",
					"March", "February", "January",};

				int i = 12;

				JSONObject responseObj = (JSONObject) new JSONTokener(mResponce).nextValue();
				JSONObject reportObj= responseObj.getJSONObject("report");

				// The report is keyed by the year string, so the response must hold an object
				// under the exact text of dialogYear. If it does not, getJSONObject throws, the
				// catch below logs it and no row changes.
				JSONObject yearlyobj = reportObj.getJSONObject(dialogYear);

				for (String month : months) {
					// Every month key must exist; a missing one throws and stops the loop, leaving
					// the later months in this order as they were.
					Object value = yearlyobj.get(month);

					// View ids are resolved by name, the lowercased month plus a suffix, so March
					// uses marchGoodProgressbar, marchGoodCount and so on. The layout must define
					// all seven ids for every month.
					ProgressBar goodProgressBar     = (ProgressBar) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "GoodProgressbar", "id",getActivity().getPackageName()));
					TextView goodTextView       = (TextView) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "GoodCount", "id",getActivity().getPackageName()));
					ProgressBar mediumProgressBar   = (ProgressBar) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "MediumProgressbar", "id",getActivity().getPackageName()));
					TextView mediumTextView     = (TextView) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "MediumCount", "id",getActivity().getPackageName()));
					ProgressBar badProgressBar      = (ProgressBar) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "BadProgressbar", "id",getActivity().getPackageName()));
					TextView badTextView        = (TextView) root.findViewById(getResources().getIdentifier(month.toLowerCase() + "BadCount", "id",getActivity().getPackageName()));
					TextView textviewMonthName = (TextView)root.findViewById(getResources().getIdentifier(month.toLowerCase()+"TextView","id",getActivity().getPackageName()));

					// A month is hidden only when the shown year is the current one, the month
					// comes after the current month, and the server sent no object for it. With a
					// current month of 5, December (i = 12) is hidden unless it has data, while
					// May and earlier months stay visible.
					if(Integer.parseInt(dialogYear) == current_year&&
							Integer.parseInt(current_month) < i && !(value instanceof JSONObject)) {
						goodProgressBar.setVisibility(View.GONE);
						goodTextView.setVisibility(View.GONE);
						mediumProgressBar.setVisibility(View.GONE);
						mediumTextView.setVisibility(View.GONE);
						badProgressBar.setVisibility(View.GONE);
						badTextView.setVisibility(View.GONE);
						textviewMonthName.setVisibility(View.GONE);

					}else{

						// Visibility is set back explicitly because the same views are reused when
						// another year is loaded, and an earlier load may have hidden them.
						goodProgressBar.setVisibility(View.VISIBLE);
						goodTextView.setVisibility(View.VISIBLE);
						mediumProgressBar.setVisibility(View.VISIBLE);
						mediumTextView.setVisibility(View.VISIBLE);
						badProgressBar.setVisibility(View.VISIBLE);
						badTextView.setVisibility(View.VISIBLE);
						textviewMonthName.setVisibility(View.VISIBLE);

						// Only the current month of the current year gets the highlight color.
						// Every other visible month is reset to dark gray, again because the views
						// carry over between loads.
						if(Integer.parseInt(current_month) == i && current_year == Integer.parseInt(dialogYear)) {
							System.out.println("@@@@@@@@@@@  000");
							textviewMonthName.setTextColor(getResources().getColor(R.color.loginButtonColor));
						}else {
							System.out.println("@@@@@@@@@@@  111");
							textviewMonthName.setTextColor(getResources().getColor(R.color.darkGray));
						}

						if (value instanceof JSONObject) {
							JSONObject jsonObj = yearlyobj.getJSONObject(month);
							System.out.println("monthobjdata : "+jsonObj);
							if (jsonObj.has("good")) {
								String _valueGood = jsonObj.getString("good");
								// A month is measured against 31 days, so each bar shows that
								// count's share of 31.
								setProgressBarValue(goodProgressBar,goodTextView, "31", _valueGood);
							} else {
								setProgressBarValue(goodProgressBar,goodTextView, "31", "0");
							}

							if (jsonObj.has("medium")) {
								String _valueMedium = jsonObj.getString("medium");
								setProgressBarValue(mediumProgressBar,mediumTextView,"31", _valueMedium);
							} else {
								setProgressBarValue(mediumProgressBar,mediumTextView,"31", "0");
							}

							if (jsonObj.has("bad")) {
								String _valueBad = jsonObj.getString("bad");
								setProgressBarValue(badProgressBar,badTextView,"31", _valueBad);
							} else {
								setProgressBarValue(badProgressBar,badTextView,"31", "0");
							}
						} else {

							// A value that is not an object, such as null or a number, shows zero
							// for all three counts.
							setProgressBarValue(goodProgressBar,goodTextView,"31", "0");
							setProgressBarValue(mediumProgressBar,mediumTextView,"31","0");
							setProgressBarValue(badProgressBar,badTextView,"31", "0");
						}
					}

					i--;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Posts the selected year and the stored user id and keeps the first line of the reply in
	 * mResponce. It runs on the background thread inside YearlyDataAsync, so it must not touch
	 * views.
	 */
	public String CallServiceCategory() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("year", dialogYear);
		map.put("user_id", CommonMethod.getUserID(getActivity()));

		System.out.println("Params" + map);

		// Cleared first so that a failed or empty reply leaves null, which onPostExecute reports
		// as a network error instead of drawing a stale response.
		mResponce = null;
		try {
			HttpUtility.sendPostRequest("https://203.0.113.10/index.php/api/getYearlyData", map,getActivity());
			String[] result = HttpUtility.readMultipleLinesRespone();

			// An empty line array keeps mResponce null. The task ignores this method's return
			// value and reads the field instead.
			if (result.length > 0) {
				mResponce = result[0];
				System.out.println("yearResponce : "+mResponce);
				return mResponce;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		HttpUtility.disconnect();

		return mResponce;
	}
}
