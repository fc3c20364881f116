/*
 * Lets the user pick a city from a grid and stores the choice in the "wm_setting" preferences.
 * onStart reads the saved name and id, fills the grid from WholeMagDatas.cityForm when the network
 * is up, and looks up the saved city by id. A grid tap copies the chosen name into the text field
 * and its id into the id field. The confirm button writes both back and moves to the main screen
 * through the controller; the back button goes to the help screen.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.news.bean.WMCity;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.LocalCityAdapter;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HelpSetCityActivity extends Activity
{
    private Context context;
    private ClientController controller;
    private SharedPreferences wm_setting;
    
    private TextView help_set_city_edit;
    private GridView help_set_city_gv;
    private TextView help_set_city_net;
    
    private WMCity city;
    private String cityName;
    private List<WMCity> wmCites;
    private String[] local_cities;
    private int id;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.help_set_city);
	
	// 软键盘始终隐藏
	getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
	context = this;
	controller = ClientController.getController(this);
	wm_setting = getSharedPreferences("wm_setting", MODE_PRIVATE);
	
	help_set_city_edit = (TextView) findViewById(R.id.help_set_city_edit);
	help_set_city_gv = (GridView) findViewById(R.id.help_set_city_gv);
	help_set_city_net = (TextView) findViewById(R.id.help_set_city_net);
	
	help_set_city_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3)
	    {
		help_set_city_edit.setText(local_cities[arg2]);
		// The position indexes wmCites directly because local_cities was filled from wmCites in
		// the same order.
		id = wmCites.get(arg2).getCityID();
	    }
	});
	
	ExitApplication.getInstance().addActivity(this);
    }
    
    @Override
    protected void onStart()
    {
	super.onStart();
	// This local variable shadows the id field, so the field keeps the last grid selection (0
	// before any tap).
	int id = wm_setting.getInt("wm_city_id", 1);
	cityName = wm_setting.getString("wm_city_name", "广东");
	help_set_city_edit.setText(wm_setting.getString("wm_city_name", "广东"));
	if (Utils.CheckNetwork(this))
	{
	    help_set_city_net.setVisibility(View.GONE);
	    wmCites = WholeMagDatas.cityForm.getWmCities();
	    if (wmCites != null)
	    {
		local_cities = new String[wmCites.size()];
		for (int i = 0; i < wmCites.size(); i++)
		    local_cities[i] = wmCites.get(i).getCityName();
		
		LocalCityAdapter lca = new LocalCityAdapter(context,
			local_cities);
		help_set_city_gv.setAdapter(lca);
		
		// If no city matches the saved id, city is left unchanged (null on first start), and
		// confirm then saves nothing.
		for (WMCity wmCity : wmCites)
		{
		    if (wmCity.getCityID() == id)
		    {
			city = wmCity;
			break;
		    }
		}
	    } else
		Tools.showToast(context, "服务器有问题，请稍候登陆！");
	} else
	{
	    // local_cities survives onStop, so a grid filled by an earlier online start stays in use
	    // and the offline notice stays hidden.
	    if (local_cities == null || local_cities.length == 0)
		help_set_city_net.setVisibility(View.VISIBLE);
	    else
		help_set_city_net.setVisibility(View.GONE);
	}
    }
    
    @Override
    protected void onResume()
    {
	super.onResume();
	
	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
	super.onPause();
	
	MobclickAgent.onPause(this);
    }
    
    public void myClickHandler(View view)
    {
	switch (view.getId())
	{
	case R.id.help_set_city_sure:
	    if (!Utils.CheckNetwork(this))
	    {
		Tools.showToast(context, "请确认网络已经打开！");
		return;
	    }
	    // Nothing is saved when the text still shows the saved name, no saved city was found, or
	    // the selected id equals the saved city's id.
	    if (cityName.equals(help_set_city_edit.getText().toString())
		    || city == null || city.getCityID() == id)
		return;
	    else
	    {
		SharedPreferences.Editor editor = wm_setting.edit();
		editor.putString("wm_city_name", help_set_city_edit.getText()
			.toString());
		editor.putInt("wm_city_id", id);
		// commit writes synchronously, so the new city is stored before the main screen opens.
		editor.commit();
		Tools.showToast(context, "成功切换！");
		controller.Act2Main();
	    }
	    break;
	case R.id.help_set_city_back:
	    controller.Act2Help();
	    break;
	}
    }
}
