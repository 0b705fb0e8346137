/*
 * Drives a form that creates or edits one store record: onCreate builds the location client,
 * resolves the StoreEntity from the launching intent or the StoreDao, binds the views and fills
 * them, in that order. Option lists for the category spinner and the three radio groups come from
 * JSON maps held by GGApplication, sorted by key, with each key kept as the spinner code or the
 * radio tag. Outside modify mode, onResume starts a location request and schedules run as a
 * 12-second timeout; a fix travels from StoreLocationListener through CallbackHandler onto the
 * store's coordinates and the location line. The next button validates the fields, copies them and
 * the radio codes into the shared store, and hands it to GGApplication.saveStore.
 */
package com.cydelin.android.scanstore.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.yg.widget.GGRadioGroup;
import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.exception.DbException;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class InputStoreInfoActivity extends BaseActivity implements View.OnClickListener, Runnable {
    private EditText nameEdit;
    EditText addrEdit;
    private EditText managerNameEdit;
    private EditText phoneEdit;
    private EditText createTimeEdit;
    private EditText brandEdit;
    private EditText fixNumberEdit;
    private EditText storeNumberEdit;
    private EditText storeSizeEdit;
    private EditText salePeopleNumberEdit;
    /**
     * Location line: shows the locating animation, then the address, the coordinates or the
     * failure text; package-private so CallbackHandler can write it.
     */
    TextView poiText;
    private GGRadioGroup storeStyleGroup;
    private GGRadioGroup aroundLevelGroup;
    private GGRadioGroup saleTypeGroup;
    private Spinner categorySpinner;
    ImageView createTimeCancelIcon;
    private Button nextButton;
    private Intent intent;
    
    private StoreDao storeDao;
    
    /**
     * Null until CallbackHandler receives a fix; run reads it to decide whether the timeout counts
     * as a failure.
     */
    BDLocation currentLocation;
    /**
     * The record the form edits, shared by populateForm, saveStore, CallbackHandler and run, the
     * last two writing coordinates into it.
     */
    StoreEntity store;
    /**
     * Category code to name, parsed from JSON in populateForm; saveStore searches its values to
     * turn the spinner text back into a code.
     */
    private Map<String, String> categoryMap;
    private Map<String, String> storeStyleOptions;
    private Map<String, String> aroundLevelOptions;
    private Map<String, String> saleTypeOptions;
    
    /**
     * Codes (radio tags) of the checked options, set only by RadioCheckListener and written into
     * the store as they stand by saveStore.
     */
    String selectedStoreType;
    String selectedEnvironment;
    String selectedSaleModel;
    
    /**
     * Parallel arrays backing the spinner: index 0 is a placeholder with code "0", index i+1 the
     * i-th category in key order.
     */
    private String[] categoryNames;
    private String[] categoryCodes;
    /**
     * Intent extra; the value "modify" switches the title and turns off locating, and it is passed
     * on to GGApplication.saveStore.
     */
    private String modifySign;
    private String storeUid;
    
    private LocationClient locationClient;
    /**
     * Built in the field initializer; it reads callbackHandler only when a fix arrives, so that
     * field being declared later does not matter.
     */
    private BDLocationListener locationListener = new StoreLocationListener(this);
    
    private AnimationDrawable locatingAnimation;
    
    private final int emptyCode = 0;
    /**
     * Date the picker opens on; the month is zero-based as in Calendar and DatePicker, and
     * initCalendar seeds all three with today.
     */
    int dateYear;
    int dateMonth;
    int dateDay;
    
    /**
     * A compile-time constant, so it can serve as a case label in onCreateDialog and
     * onPrepareDialog.
     */
    private final int dateDialogId = 1;
    /**
     * Runs this activity's run as the delayed location timeout.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Created on the thread that builds the activity, so location fixes are handled on the UI
     * thread.
     */
    Handler callbackHandler = new CallbackHandler(this);

    private final DatePickerDialog.OnDateSetListener dateSetListener =
        new DateSetListener(this); 
 
    /**
     * Returns the map's entries sorted by key as plain strings, or null for a null map; for keys
     * "2" and "10" the order is "10", "2".
     */
    private List<Map.Entry<String, String>> sortedEntries(Map<String, String> map) {
    	if (map == null) {
    		return null;
    	}
    	List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
    	Collections.sort(list, new EntryComparator(this));
    	return list;
    }
    
    private void fillRadioGroup(String jsonstring, Map<String, String> storeOptions, GGRadioGroup radioGroup, int btnWidth) {
        // Parses the JSON object into code-to-label pairs; when the parse yields null,
        // sortedEntries returns null and the group stays empty.
        Map<String, String> optionMap = (Map<String, String>) JSON.parse(jsonstring);
        
        List<Map.Entry<String, String>> options = sortedEntries(optionMap);
        if(options!=null)
        	for(Map.Entry<String,String> option :options){
                String key = option.getKey();
                String value = option.getValue();
                RadioButton radio = new RadioButton(this);
                // The tag carries the option code; RadioCheckListener reads it back and
                // checkRadioByTag matches against it.
                radio.setTag(key.toString());
                radio.setWidth(btnWidth);
                // The left drawable acts as the check mark, while the transparent button drawable
                // hides the standard circle.
                radio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_selector_check_state,0,0,0);
                radio.setButtonDrawable(new ColorDrawable(0));
                radio.setTextColor(getResources().getColor(R.color.color_font_333));
                radio.setText(value.toString());
                radioGroup.addView(radio);
        	}
    }
    
    private void loadStoreFromIntent() {
    	intent = getIntent();
        modifySign = intent.getStringExtra("modify_sign");
        storeUid = intent.getStringExtra("storeUid");
		// 如果不为空,则为编辑,否则为新建
		if (StrUtil.isEmpty(storeUid)) {
            // Without a uid, a store passed in the intent is used if present, otherwise a new
            // entity gets a fresh uid.
            store = intent.getParcelableExtra("storeEntity");
            if (store == null) {
            	store = new StoreEntity();
            	store.setUid(AppUtil.getUid());
            }
        } else {
        	try {
				// Editing loads the saved record by uid through the DAO, which onCreate builds
				// beforehand; on DbException the trace is printed and store keeps its previous
				// value.
				store = storeDao.findStore(storeUid);
			} catch (DbException e) {
				e.printStackTrace();
			}	
        }
    }

    private void populateForm() {
    	// 行业类别
        categoryMap = (Map<String, String>)JSON.parse(GGApplication.getInstance().getBusinessCategoryJson());
        List<Map.Entry<String, String>> categoryOptions = sortedEntries(categoryMap);
        if (categoryOptions != null) {
            // Both arrays get one slot more than the categories for the placeholder; with keys
            // "2"->A and "10"->B they become names [placeholder, B, A] and codes ["0", "10", "2"].
            categoryNames = new String[categoryMap.values().size() + 1];
            categoryCodes = new String[categoryMap.values().size() + 1];
            categoryNames[0] = "请选择经营行业";
            categoryCodes[0] = "0";
            int i = 1;
            for(Map.Entry<String,String> category :categoryOptions){
                categoryNames[i] = category.getValue();
                categoryCodes[i] = category.getKey();
                i++;
            }
        } else {
            // Without category JSON the spinner has no items at all, not even the placeholder.
            categoryNames = new String[0];
            categoryCodes = new String[0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                categoryNames);
        categorySpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 周边环境
        int width = computeRadioWidth();
        fillRadioGroup(GGApplication.getInstance().getEnvironmentJson(), aroundLevelOptions, aroundLevelGroup, width);
        // 门店类型
        fillRadioGroup(GGApplication.getInstance().getStoreTypeJson(), storeStyleOptions, storeStyleGroup, width);
        // 销售类型
        fillRadioGroup(GGApplication.getInstance().getSaleModelJson(), saleTypeOptions, saleTypeGroup, width);

        // 显示商户信息
		nameEdit.setText(store.getStoreName());
		addrEdit.setText(store.getStoreAddr());
		managerNameEdit.setText(store.getStoreManagerName());
		phoneEdit.setText(store.getStorePhoneNum());
		fixNumberEdit.setText(store.getStoreFixNum());
		
    	storeNumberEdit.setText(store.getStoreNumber());
    	storeSizeEdit.setText(store.getStoreSize());
    	salePeopleNumberEdit.setText(store.getStoreSalePeopleNumber());
    	createTimeEdit.setText(store.getStoreCreateTime());
    	// 设置商户行业分类 
		categorySpinner.setSelection(AppUtil.indexOf(categoryCodes, store.getStoreCategory()));
		// 设置商户周边环境
		AppUtil.checkRadioByTag(aroundLevelGroup, store.getStoreEnvironment());
		// 设置商户门店类型 
		AppUtil.checkRadioByTag(storeStyleGroup, store.getStoreType());
        // 设置商户销售类型
		AppUtil.checkRadioByTag(saleTypeGroup, store.getStoreSaleModel());
		
		brandEdit.setText(store.getStoreBrand());
    }

    private void startLocation() {
    	// Shows the animation first; the client is started once and then asked for a fresh fix.
    	showLocatingState();
        if (locationClient != null) {
        	if(!locationClient.isStarted())
        		locationClient.start();
        	locationClient.requestLocation();
        }
    }
    
    final void stopLocation() {
    	// Stops the animation and the client; isStarted guards the stop, so the calls from both
    	// onPause and onStop leave an already stopped client alone.
    	hideLocatingState();
        if (locationClient != null) {
			if(locationClient.isStarted())
				locationClient.stop();
        }
    }
    private void saveStore() {
    	// Checks run in order and the first failure shows its toast and returns: required fields,
    	// a real category, a mobile number, then the optional fixed number.
    	if (!validateForm()) {
    		showShortToast(R.string.toast_has_null);
    		return;
    	}
    	// Position 0 is the placeholder row built in populateForm.
    	if (categorySpinner.getSelectedItemPosition() == 0) {
    		showShortToast("经营行业必选，请选择");
    		return;
    	}
    	if (!StrUtil.isMobileNo(AppUtil.getEditTextValue(phoneEdit))) {
         	showShortToast(R.string.toast_phonenum_error);
    		return;
    	} 
		// An empty fixed number passes; a non-empty one must satisfy StrUtil.isFixNum.
		if( StrUtil.isEmpty(AppUtil.getEditTextValue(fixNumberEdit))|| StrUtil.isFixNum(AppUtil.getEditTextValue(fixNumberEdit)) ){
		}
		else{
			showShortToast("固定号码输入有误");
    		return;
		}
    	store.setStoreName(AppUtil.getEditTextValue(nameEdit));
		store.setStoreAddr(AppUtil.getEditTextValue(addrEdit));
		store.setStoreManagerName(AppUtil.getEditTextValue(managerNameEdit));
		store.setStorePhoneNum(AppUtil.getEditTextValue(phoneEdit));
		store.setStoreFixNum(AppUtil.getEditTextValue(fixNumberEdit));
		// Turns the shown category name back into its code by matching map values; with no match
		// or no map the code stays "0", and if two codes share a name the last one iterated wins.
		if(categoryMap!=null){
	        store.setStoreCategory("0");
			for(Map.Entry<String,String> category :categoryMap.entrySet()){
	            String value = category.getValue();
				if(value.equals(AppUtil.getSpinnerText(categorySpinner)))
					store.setStoreCategory(category.getKey());
	        }
		}
		else{
	        	store.setStoreCategory("0");	
		}
		store.setStoreBrand(AppUtil.getEditTextValue(brandEdit));
		store.setStoreCreateTime(AppUtil.getEditTextValue(createTimeEdit));
		// Radio choices come from the fields kept by RadioCheckListener rather than from the
		// groups themselves.
		store.setStoreEnvironment(selectedEnvironment);
		store.setStoreType(selectedStoreType);
		store.setStoreSaleModel(selectedSaleModel);
		store.setStoreNumber(AppUtil.getEditTextValue(storeNumberEdit));
		store.setStoreSize(AppUtil.getEditTextValue(storeSizeEdit));
		store.setStoreSalePeopleNumber(AppUtil.getEditTextValue(salePeopleNumberEdit));
		// Input time is the current moment in DateUtil's year-to-second format; sync status 0 is
		// set on each save that passes the checks.
		store.setStoreInputTime(DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS));
		store.setStoreSyncStatus(0);
		
        // 保存
		GGApplication.getInstance().saveStore(this, store, modifySign);
    }

    private boolean validateForm() {
    	// Requires just these four fields to be non-empty; the category and number checks follow
    	// in saveStore.
    	return !StrUtil.isEmpty(AppUtil.getEditTextValue(nameEdit))
    			&& !StrUtil.isEmpty(AppUtil.getEditTextValue(addrEdit))
    			&& !StrUtil.isEmpty(AppUtil.getEditTextValue(managerNameEdit))
    			&& !StrUtil.isEmpty(AppUtil.getEditTextValue(phoneEdit));
    }
    
    private void showLocatingState() {
        // A new animation drawable is loaded on each call and read back as the left compound
        // drawable so it can be started.
        Drawable drawableLeft = res.getDrawable(R.anim.location);
        poiText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        locatingAnimation = (AnimationDrawable)poiText.getCompoundDrawables()[0];
		// Text and colour change only when the animation was not already running.
		if(locatingAnimation != null && !locatingAnimation.isRunning()) {
			locatingAnimation.start();
			poiText.setText("正在定位...");
			poiText.setTextColor(Color.BLACK);
		}
    }

	private void hideLocatingState() {
		// Null until showLocatingState has run once.
		if(locatingAnimation != null)
			locatingAnimation.stop();
	}

    private void initCalendar() {
        final Calendar c = Calendar.getInstance();    
        dateYear = c.get(Calendar.YEAR);    
        dateMonth = c.get(Calendar.MONTH);    
        dateDay = c.get(Calendar.DAY_OF_MONTH);
    }
    
    final void fillCurrentDate() { 
    	// Builds year-month-day, adding 1 to the zero-based month and padding month and day to two
    	// digits: month 2 and day 7 give "-03-07".
    	String text = dateYear 
			+ "-" + 
			(dateMonth+1 < 10 ? 
				"0"+(dateMonth+1) : (dateMonth+1))+"-"+
                     (dateDay < 10 ? "0"+dateDay : dateDay);
		createTimeEdit.setText(text); 
    }
    
    private int computeRadioWidth() {
          // Half the screen width after padding on both sides, so two options fit per row: a width
          // of 1080 with padding 32 gives (1080 - 64) / 2 = 508.
          float licensewidth=getWindowManager().getDefaultDisplay().getWidth();
          float dimension=res.getDimension(R.dimen.paddingCustomDouble);
          int width=(int)((licensewidth-2*dimension)/2);
          return width;
	}
    
    private void initLocationClient() {
    	locationClient = new LocationClient(getApplicationContext());
    	LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, bd09ll latitude/longitude and address lookup so hasAddr can hold;
        // the listener is registered before any start.
        option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

	@Override
	public void initTitleBar() {
		// initViews sets the title again once modifySign is known.
		setTitle(res.getString(R.string.input_storeinfo));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
	}

	@Override
	public void onLeftClick() {
		// Removes the activity from the application's list before finishing.
		GGApplication.getInstance().removeActivity(this);
		finish();
	}

	@Override
	public void onRightClick() {
	}
	
	protected void initViews() {
		// modifySign is already set here because onCreate calls loadStoreFromIntent first.
		if("modify".equals(modifySign))
			setTitle(getString(R.string.update_storeinfo));
		else
			setTitle(getString(R.string.input_storeinfo));
		
        nameEdit = (EditText) findViewById(R.id.act_inputStoreInfo_name);
    	addrEdit = (EditText) findViewById(R.id.act_inputStoreInfo_addr);
    	managerNameEdit = (EditText) findViewById(R.id.act_inputStoreInfo_managerName);
    	phoneEdit = (EditText) findViewById(R.id.act_inputStoreInfo_phone);
		fixNumberEdit = (EditText) findViewById(R.id.act_inputStoreInfo_fixNumber);
    	categorySpinner = (Spinner) findViewById(R.id.act_inputStoreInfo_category);
    	poiText= (TextView) findViewById(R.id.act_inputStoreInfo_poi);
    	nextButton = (Button) findViewById(R.id.act_inputstoreinfo_next_btn);
    	nextButton.setOnClickListener(this);   	
    	
    	storeNumberEdit = (EditText) findViewById(R.id.store_number);
    	storeSizeEdit = (EditText) findViewById(R.id.store_size);
    	salePeopleNumberEdit = (EditText) findViewById(R.id.store_salepeople_number);
    	
    	brandEdit = (EditText) findViewById(R.id.store_brand);
    	createTimeEdit = (EditText) findViewById(R.id.store_create_time);
    	// Tapping the date field opens the picker dialog.
    	createTimeEdit.setOnClickListener(new CreateTimeClickListener(this));
    	
    	aroundLevelGroup = (GGRadioGroup) findViewById(R.id.radiogroup_around_level);
    	// One listener class serves all three groups and tells them apart by group id.
    	aroundLevelGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    	storeStyleGroup = (GGRadioGroup) findViewById(R.id.radiogroup_store_style);
    	storeStyleGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    	saleTypeGroup = (GGRadioGroup) findViewById(R.id.radiogroup_sale_type);
    	saleTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    	
    	createTimeCancelIcon = (ImageView) findViewById(R.id.store_create_time_cancel);
    	createTimeCancelIcon.setOnClickListener(this);
    	
    	initCalendar();
    	
    	// Shows or hides the clear icon whenever the date text changes, whether by the picker, the
    	// clear icon or populateForm.
    	createTimeEdit.addTextChangedListener(new TimeTextWatcher(this));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_inputstoreinfo_next_btn:
			saveStore();
			break;
		case R.id.store_create_time_cancel:
			// Clearing the text lets TimeTextWatcher hide this icon.
			createTimeEdit.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.ss_act_inputstoreinfo);	
		
		// Order matters: loadStoreFromIntent needs storeDao, initViews reads modifySign, and
		// populateForm needs both the views and the store.
		storeDao = new StoreDao(this);
		
		initLocationClient();
		loadStoreFromIntent();
		initViews();
		populateForm();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		// Built once by the managed dialog mechanism from the current date fields; onPrepareDialog
		// refreshes it on later shows.
		case dateDialogId:
			d = new DatePickerDialog(
	            this,
	            dateSetListener,    
	            dateYear,
	            dateMonth,    
	            dateDay); 
		}
		return d;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen leaves the foreground.
		stopLocation();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		 switch (id) {
		 	case dateDialogId:
		 		((DatePickerDialog) dialog).updateDate(dateYear, dateMonth, dateDay);
				break;
		 	}
	}
	@Override
	protected void onResume() {
		super.onResume();
    	// Editing an existing record keeps its coordinates: the location line is hidden and no
    	// request is made.
    	if("modify".equals(modifySign)) {
			poiText.setVisibility(View.INVISIBLE);
		} else {
			poiText.setVisibility(View.VISIBLE);
	    	startLocation();
			// run fires after 12 * 1000 = 12000 ms.
			uiHandler.postDelayed(this, 12 * 1000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		stopLocation();
		super.onStop();
	}

	// 定位超时仍无结果时显示失败，坐标置为0
	@Override
	public void run() {
		// A fix handled by CallbackHandler sets currentLocation, which turns this into a no-op.
		if (currentLocation == null) {
			Drawable drawableLeft = res.getDrawable(R.drawable.poi_mylocation);
            poiText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            poiText.setText(R.string.toast_no_location);
            stopLocation();
            store.setLatitude("0");
            store.setLongitude("0");
		}
	}

	/** The fix of the location client, handed to the screen through its handler. */
	static class StoreLocationListener implements BDLocationListener {
		private final InputStoreInfoActivity activity;

		StoreLocationListener(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The fix travels as the message object and is handled by CallbackHandler on its
			// looper's thread; the what value 0 is not checked there.
			activity.callbackHandler.obtainMessage(0, location).sendToTarget();
		}
	}

	/** Takes a fix: the store's coordinates, and its address under the location line (and in the address field while that is empty). */
	static class CallbackHandler extends Handler {
		private final InputStoreInfoActivity activity;

		CallbackHandler(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			BDLocation location = (BDLocation) msg.obj;
			// Ignores empty messages and the case where no store is loaded.
			if (location == null || activity.store == null) {
				return;
			}
			// Setting currentLocation also makes the pending timeout in run a no-op.
			activity.currentLocation = location;
			activity.store.setLatitude(String.valueOf(location.getLatitude()));
			activity.store.setLongitude(String.valueOf(location.getLongitude()));
			activity.stopLocation();
			activity.poiText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.poi_mylocation, 0, 0, 0);
			// Shows the address when the fix has one, else the raw coordinates as "lat, lon".
			activity.poiText.setText(location.hasAddr() ? location.getAddrStr()
					: location.getLatitude() + ", " + location.getLongitude());
			// Only an empty address field is filled, so text the user typed is kept.
			if (location.hasAddr() && StrUtil.isEmpty(AppUtil.getEditTextValue(activity.addrEdit))) {
				activity.addrEdit.setText(location.getAddrStr());
			}
		}
	}

	/** The picked opening date goes into its field. */
	static class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final InputStoreInfoActivity activity;

		DateSetListener(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month arrives zero-based, which fillCurrentDate corrects; keeping the values
			// also makes onPrepareDialog reopen on this date.
			activity.dateYear = year;
			activity.dateMonth = month;
			activity.dateDay = day;
			activity.fillCurrentDate();
		}
	}

	/** Options in the order of their codes. */
	static class EntryComparator implements java.util.Comparator<Map.Entry<String, String>> {
		/**
		 * The activity argument is not kept.
		 */
		EntryComparator(InputStoreInfoActivity activity) {
		}

		@Override
		public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
			// String order, not numeric: "10" sorts before "9".
			return a.getKey().compareTo(b.getKey());
		}
	}

	/** A tap on the opening date opens the date picker. */
	static class CreateTimeClickListener implements View.OnClickListener {
		private final InputStoreInfoActivity activity;

		CreateTimeClickListener(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showDialog(activity.dateDialogId);
		}
	}

	/** The code (tag) of the checked option of each group. */
	static class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final InputStoreInfoActivity activity;

		RadioCheckListener(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View checked = group.findViewById(checkedId);
			// When the selection is cleared the checked id finds no view and the code becomes
			// null.
			String code = checked == null ? null : (String) checked.getTag();
			if (group.getId() == R.id.radiogroup_around_level) {
				activity.selectedEnvironment = code;
			} else if (group.getId() == R.id.radiogroup_store_style) {
				activity.selectedStoreType = code;
			} else if (group.getId() == R.id.radiogroup_sale_type) {
				activity.selectedSaleModel = code;
			}
		}
	}

	/** The clear icon of the opening date shows while a date is set. */
	static class TimeTextWatcher implements TextWatcher {
		private final InputStoreInfoActivity activity;

		TimeTextWatcher(InputStoreInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Visible only while the field holds text, so the clear icon vanishes once the date is
			// cleared.
			activity.createTimeCancelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
