/*
 * Runs a keyword news search screen. Tapping submit checks the network, shows a progress bar and
 * fetches page one of the results on a background thread, which then posts an empty message to
 * handler. The handler swaps the progress bar for either the empty-result label or the list,
 * creating SearchAdapter on the first non-empty result and refreshing it afterwards. The adapter
 * and the item-click listener both read the shared newspaperlist field, so each new search
 * replaces what they show. Tapping a row turns the result into a Paper and hands it to
 * ClientController for the detail screen, while back and the search_back view return to main.
 */
package com.valrario.android.news;

import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActivityGroup {
	private Context context;
	private ClientController controller;

	private ListView search_list;//显示搜索结果
	private TextView search_net;
	private TextView search_content_null;
	public EditText search_edit;
	private Button search_submit;

	private ProgressBar search_content_loading;

	/**
	 * Current search results, replaced as a whole by each search; the adapter, item clicks and
	 * onResume all read this field directly rather than keeping a copy.
	 */
	private List<WMPaper> newspaperlist;

	/**
	 * Created lazily by handler on the first non-empty result and reused for every later search.
	 */
	private SearchAdapter searchAdapter;
	/** --------------------------------------------------------------------------------Life Cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens; it appears only once the user
		// focuses search_edit.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.search);
		this.context = this;
		controller = ClientController.getController(this);
		search_list = (ListView)findViewById(R.id.searchlist);
		search_net = (TextView)findViewById(R.id.search_net);
		search_content_null = (TextView)findViewById(R.id.search_content_null);
		search_edit = (EditText)findViewById(R.id.search_edit);//关键字
		search_edit.addTextChangedListener(mTextwatcher);

		search_submit = (Button)findViewById(R.id.search_submit);//提交
		search_content_loading = (ProgressBar)findViewById(R.id.search_content_loading);//搜索内容加载中
		
		search_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no network nothing is fetched, and the current list and labels stay as they
				// are.
				if(!Utils.CheckNetwork(context)){
					Tools.showToast(context, "请确认网络已经打开！");
				}else{
					// Hides the empty label and the list while loading; handler shows one of them
					// again when the fetch ends.
					search_content_null.setVisibility(View.GONE);//注意还原
					search_content_loading.setVisibility(View.VISIBLE);
					search_list.setVisibility(View.GONE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String searchword = search_edit.getText().toString();
							// An empty keyword skips the request and yields an empty list, so
							// submitting a blank box leads handler to show the empty-result state.
							if(TextUtils.isEmpty(searchword)){
								newspaperlist = new ArrayList<WMPaper>();
							}else{
								// Always asks for page 1; this screen never requests later pages.
								newspaperlist = WholeMagDatas.getSearchWordDetailedNewsForm(searchword,1).getNewspapers();//默认是第一页
								Log.i("WM_LOG_NEWS", "获取的数据条数："+newspaperlist.size());
							}
							// The message carries no data and only signals completion; handler
							// reads the results from newspaperlist.
							Message message = handler.obtainMessage();
							message.sendToTarget();
						}
					}).start();
				}
			}
		});

		/**
		 ** ListView Listener
		 */
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
				// arg2 is the tapped row position, used directly as the index into newspaperlist,
				// which is the same order the adapter shows.
				WMPaper wmPaper = newspaperlist.get(arg2);
				// Copies the fields the detail screen needs into a Paper; the sixth argument is
				// always 1 for results opened from here.
				Paper paper = new Paper(wmPaper.getPaperID(),wmPaper.getPaperName(),
						wmPaper.getThumbnail(),wmPaper.getPostdate(),wmPaper.getPageNumber(),1,wmPaper.getPreview());
				controller.Act2NewDetail(paper, false, wmPaper.getNewsTitle(), AppData.SEARCH_ACT_NUM);//SearchWord点击必须保证上一页为搜索页
			}
		});
		// Starts non-null and empty so onResume and the item listener can read it before the first
		// search.
		newspaperlist = new ArrayList<WMPaper>();
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** --------------------------------------------------------------------------------Resume ...*/
	@Override
	protected void onResume() {
		super.onResume();
		// The page start recorded here pairs with the page end in onPause, because automatic
		// activity tracking is switched off at startup.
		MobclickAgent.onPageStart("搜索");
		MobclickAgent.onResume(this);
		if(!Utils.CheckNetwork(this)){
			if( newspaperlist == null || newspaperlist.size()==0){//网络连接不再线或者从详细界面返回，如果这时候列表为空就要提示网络重新进入解决
				search_net.setVisibility(View.VISIBLE);
				Tools.showToast(context, "请确认网络已经打开！");
			}else{
				search_net.setVisibility(View.GONE);//搜索界面网络连接
			}
		}else{
			search_net.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索"); 
		MobclickAgent.onPause(this);
	}

	/** --------------------------------------------------------------------------------Listener ...*/
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.search_back:
			controller.Act2Main();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.Act2Main();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** --------------------------------------------------------------------------------Handler ...*/
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/*************************刷新结束***************************/
			search_content_loading.setVisibility(View.GONE);
			if(newspaperlist.size() == 0){
				Tools.showToast(context, "搜索新闻为空！");
				search_content_null.setVisibility(View.VISIBLE);
				search_list.setVisibility(View.GONE);
			}else{
				search_content_null.setVisibility(View.GONE);
				search_list.setVisibility(View.VISIBLE);
				// The first result set attaches a new adapter; later ones only notify, since
				// getCount and getItem read newspaperlist live.
				if(searchAdapter == null){
					searchAdapter = new SearchAdapter();
					search_list.setAdapter(searchAdapter);
				}else{
					searchAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/** --------------------------------------------------------------------------------Listener ...*/
	private TextWatcher mTextwatcher=new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	/**
	 * Adapter over newspaperlist whose item ids are simply the row positions.
	 */
	class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return newspaperlist.size();
		}

		@Override
		public Object getItem(int position) {
			return newspaperlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when no recycled view is offered, caching its four TextViews in
			// a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.search_title);
				viewHolder.description = (TextView) convertView.findViewById(R.id.search_dec);
				viewHolder.paperName = (TextView) convertView.findViewById(R.id.search_papername);
				viewHolder.postdate = (TextView) convertView.findViewById(R.id.search_postdate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(newspaperlist.size()>0){
				WMPaper wp=newspaperlist.get(position);
				// Falls back to the paper name as the title when the news title is null or empty.
				viewHolder.newsTitle.setText(TextUtils.isEmpty(wp.getNewsTitle())?wp.getPaperName():wp.getNewsTitle());
				viewHolder.description.setText(wp.getDescription());
				viewHolder.paperName.setText(wp.getPaperName());
				viewHolder.postdate.setText(wp.getPostdate());
			}
			return convertView;
		}

		class ViewHolder {
			private TextView newsTitle;
			private TextView description;
			private TextView paperName;
			private TextView postdate;
		}
	}

}
